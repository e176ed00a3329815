/*
 * Declares the action strings for broadcast Intents, all sharing the com.obvovo.app prefix so they
 * don't collide with other apps' actions; being const, they can fill the actions array given to
 * the composable of the same name.
 */
package com.obvovo.app.ui.view

object AppBroadcastReceiver {
    const val ACTION_INIT_SDK = "com.obvovo.app.ACTION_INIT_SDK"

    const val ACTION_LOGIN = "com.obvovo.app.ACTION_LOGIN"
    const val ACTION_LOGIN_BY_PHONE = "com.obvovo.app.ACTION_LOGIN_BY_PHONE"
    const val ACTION_LOGIN_BY_AUTH = "com.obvovo.app.ACTION_LOGIN_BY_AUTH"
    const val ACTION_CANCEL_LOADING = "com.obvovo.app.ACTION_CANCEL_LOADING"

    const val ACTION_AUTH_LOGIN_SUCCESS = "com.obvovo.app.ACTION_AUTH_LOGIN_SUCCESS"
    const val ACTION_WECHAT_AUTH_SUCCESS = "com.obvovo.app.ACTION_WECHAT_AUTH_SUCCESS"
    const val ACTION_WECHAT_AUTH_BIND_SUCCESS = "com.obvovo.app.ACTION_WECHAT_AUTH_BIND_SUCCESS"
    const val ACTION_WECHAT_FRIENDS_SHARE_SUCCESS = "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS"
    const val ACTION_WECHAT_MOMENTS_SHARE_SUCCESS = "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS"
    const val ACTION_WECHAT_PAY_SUCCESS = "com.obvovo.app.ACTION_WECHAT_PAY_SUCCESS"
}
