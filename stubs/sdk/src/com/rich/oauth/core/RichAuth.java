// Stand-in for com.rich.oauth.core.RichAuth, the one-tap carrier ("本机号码") login SDK. It is a
// sign-in service that never hands out a token: there is no carrier network here to identify the
// phone number. preLogin reports onPreLoginFailure (so the app falls back to its other login
// ways), login reports onTokenFailureResult, and since no authorization page is ever opened,
// closeOauthPage has nothing to close. Callbacks are posted to the main looper, as the real
// service answers asynchronously on the main thread.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public final class RichAuth {
    private static final RichAuth INSTANCE = new RichAuth();
    static final String NO_CARRIER = "one-tap login unavailable: no carrier network (stand-in)";

    private final Handler main = new Handler(Looper.getMainLooper());

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void preLogin(Context context, PreLoginCallback callback) {
        main.post(() -> callback.onPreLoginFailure(NO_CARRIER));
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        main.post(() -> callback.onTokenFailureResult(NO_CARRIER));
    }

    /** No authorization page is ever shown by the stand-in, so there is nothing to close. */
    public void closeOauthPage() {
    }
}
