/*
 * Declares the typed arguments each navigation route expects, one list of navArgument entries per
 * screen. Each entry pairs a key with a NavType, so the matching route value is parsed as String,
 * Int, Long or Bool before the destination reads it. Apart from the comment dialog's model, no
 * entry is nullable or has a default, so the route must supply every key.
 */
package com.obvovo.app.ui.route

import androidx.navigation.NavType
import androidx.navigation.navArgument

//导航参数
object NavigationArguments {
    val postTakePhotoArguments = arrayListOf(
        navArgument("file") { type = NavType.StringType }
    )

    val postSelectPhotoArguments = arrayListOf(
        navArgument("model") { type = NavType.StringType }
    )

    /**
     * Typed as Long rather than Int, so user ids beyond the Int range still parse.
     */
    val userCenterArguments = arrayListOf(
        navArgument("UserId") { type = NavType.LongType }
    )

    val webViewArguments = arrayListOf(
        navArgument("url") { type = NavType.StringType }
    )

    /**
     * Three required values: two integers and a flag for whether the camera is offered.
     */
    val selectPhotoArguments = arrayListOf(
        navArgument("min") { type = NavType.IntType },
        navArgument("count") { type = NavType.IntType },
        navArgument("EnableCamera") { type = NavType.BoolType }
    )

    val photoViewArguments = arrayListOf(
        navArgument("url") { type = NavType.StringType }
    )

    val takePhotoArguments = arrayListOf(
        navArgument("type") { type = NavType.StringType }
    )

    val accountArguments = arrayListOf(
        navArgument("UserModel") { type = NavType.StringType }
    )

    val confirmPhotoArguments = arrayListOf(
        navArgument("file") { type = NavType.StringType }
    )

    val settingArguments = arrayListOf(
        navArgument("UserModel") { type = NavType.StringType }
    )

    val reportArguments = arrayListOf(
        navArgument("type") { type = NavType.StringType },
        navArgument("model") { type = NavType.StringType }
    )

    val followAndFansListArguments = arrayListOf(
        navArgument("type") { type = NavType.StringType }
    )

    val editInfoArguments = arrayListOf(
        navArgument("type") { type = NavType.StringType }
    )

    val conversationArguments = arrayListOf(
        navArgument("id") { type = NavType.StringType }
    )

    /**
     * The data string is passed along with an integer position and a Boolean flag, and all three
     * are required.
     */
    val userArticleListArguments = arrayListOf(
        navArgument("data") { type = NavType.StringType },
        navArgument("index") { type = NavType.IntType },
        navArgument("type") { type = NavType.BoolType }
    )

    /**
     * The only nullable argument in this object, so this route can be opened with no model.
     */
    val commentDialogArguments = arrayListOf(
        navArgument("model") { type = NavType.StringType; nullable = true }
    )

    val childrenModePasswordArguments = arrayListOf(
        navArgument("type") { type = NavType.IntType }
    )

    val vipInfoArguments = arrayListOf(
        navArgument("type") { type = NavType.IntType }
    )
}
