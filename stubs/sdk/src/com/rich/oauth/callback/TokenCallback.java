// Stand-in for com.rich.oauth.callback.TokenCallback of the one-tap carrier login SDK: the
// results and page events of RichAuth.login. With the stand-in no token is ever handed out: login
// ends in onTokenFailureResult.
package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String error);

    void onOtherLoginWayResult();

    void onBackPressedListener();

    void onCheckboxChecked(Context context, JSONObject data);

    void onLoginClickComplete(Context context, JSONObject data);

    void onLoginClickStart(Context context, JSONObject data);
}
