/*
 * Receives callbacks from the XGPush SDK through its base receiver. The registration, tag,
 * account, attribute and notification-shown callbacks only write a fixed debug line and read none
 * of their arguments. The two callbacks that carry custom content both pass it to openPush, which
 * parses it and hands the result to Config, so both paths share one conversion.
 */
package com.obvovo.app.receiver

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.obvovo.app.model.PushContentModel
import com.obvovo.app.utils.Config
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

/**
 * The callbacks write a debug log; a pass-through message or a notification click also turns the
 * push's custom content {page, feed_id} into Config.pushState, which the app's content opens.
 */
class PushMessageReceiver : XGPushBaseReceiver() {

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
        LogUtils.d("Push 注册成功")
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        LogUtils.d("Push 取消注册")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
        LogUtils.d("Push SetTag")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
        LogUtils.d("Push DeleteTag")
    }

    override fun onSetAccountResult(context: Context?, errorCode: Int, account: String?) {
        LogUtils.d("Push SetAccount")
    }

    override fun onDeleteAccountResult(context: Context?, errorCode: Int, account: String?) {
        LogUtils.d("Push DeleteAccount")
    }

    override fun onSetAttributeResult(context: Context?, errorCode: Int, attribute: String?) {
        LogUtils.d("Push SetAttribute")
    }

    override fun onQueryTagsResult(context: Context?, errorCode: Int, data: String?, info: String?) {
        LogUtils.d("Push QueryTags")
    }

    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, attribute: String?) {
        LogUtils.d("Push DeleteAttribute")
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        LogUtils.d("Push TextMessage")
        // Passes null on when message is null; openPush then leaves the push state unchanged.
        openPush(message?.customContent)
    }

    override fun onNotificationClickedResult(context: Context?, result: XGPushClickedResult?) {
        LogUtils.d("Push NotificationClicked")
        // A tapped notification takes the same route as a pass-through message, so both set the
        // push state the same way.
        openPush(result?.customContent)
    }

    private fun openPush(customContent: String?) {
        // Gson returns null for null input, so the let call skips Config.updatePushState when no
        // custom content arrived. A string that is not valid JSON makes fromJson throw, and
        // nothing here catches it. Only a parsed, non-null PushContentModel reaches Config.
        Gson().fromJson(customContent, PushContentModel::class.java)?.let(Config::updatePushState)
    }

    override fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?) {
        LogUtils.d("Push NotificationShowed")
    }
}
