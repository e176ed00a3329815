// Stand-in for com.tencent.android.tpush.XGPushManager of the TPNS push SDK. There is no push
// cloud here, so registerPush makes the device token itself: the token already kept for this app
// if there is one, else a new random UUID-like string, which it keeps (see XGPushConfig.getToken)
// and reports with onSuccess(token, 0), posted to the main looper. No push cloud sends anything;
// a push is delivered by broadcasting it to the app's receiver (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {
    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token;
        synchronized (XGPushConfig.class) {
            token = XGPushConfig.getToken(context);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                XGPushConfig.saveToken(context, token);
            }
        }
        if (callback != null) {
            final String registered = token;
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered, 0));
        }
    }
}
