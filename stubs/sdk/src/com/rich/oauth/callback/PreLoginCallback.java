// Stand-in for the pre-login callback of the one-tap carrier login SDK (com.rich.oauth), which
// RichAuth.preLogin reports to. The project's HomeV3PageRouteCallback implements it. With the
// stand-in, pre-login always fails (there is no carrier network to ask).
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String message);
}
