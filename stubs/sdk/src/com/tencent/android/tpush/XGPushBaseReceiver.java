// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver of the TPNS push SDK: the broadcast
// receiver an app subclasses to hear about registration, tags, accounts, attributes, messages
// and notifications. Like the real SDK's, onReceive hands a pass-through message broadcast
// (ACTION_PUSH_MESSAGE) to onTextMessage and a notification click (ACTION_FEEDBACK with
// EXTRA_FEEDBACK_TYPE = FEEDBACK_CLICKED) to onNotificationClickedResult, each with the title,
// content and custom content extras. There is no push cloud here, so such broadcasts come only
// from whoever stands in for it (a test); the app's manifest routes both actions to its receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type", EXTRA_TITLE = "title",
            EXTRA_CONTENT = "content", EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final int FEEDBACK_CLICKED = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE), content = intent.getStringExtra(EXTRA_CONTENT),
                custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0) == FEEDBACK_CLICKED) {
            onNotificationClickedResult(context, new XGPushClickedResult(title, content, custom));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String info);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
