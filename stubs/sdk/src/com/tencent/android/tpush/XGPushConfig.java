// Stand-in for com.tencent.android.tpush.XGPushConfig of the TPNS push SDK: getToken returns the
// device token made by XGPushManager.registerPush, or null before any registration. The token is
// kept in the app's SharedPreferences, so it survives a restart as a real device token does.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public final class XGPushConfig {
    private static final String PREFS = "tpush_stand_in";
    private static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
