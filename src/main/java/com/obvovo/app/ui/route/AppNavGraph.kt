/*
 * Declares the app's navigation graph and the helpers that build route strings for it. AppNavGraph
 * registers each route pattern in a NavHost that starts at "/first". It gives every destination
 * the shared controller, and the home and post screens also get the logged-in user read from
 * composition. The navigateTo* extensions are the sending side: they fill the same patterns,
 * turning models into Gson JSON and file paths or URLs into percent-encoded segments. A pattern
 * changed here must therefore change in its helper as well, and its placeholder names must match
 * those in NavigationArguments.
 */
package com.obvovo.app.ui.route

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.compose.LocalLoginUser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

@Composable
fun AppNavGraph(
    navController: NavHostController,
) {
    // Read once when the graph composes and captured by the route lambdas below. Only the home,
    // post-take-photo and post-select-photo destinations receive it.
    val loginUser = LocalLoginUser.current
    NavHost(
        navController = navController,
        startDestination = "/first",
    ) {
        composable(route = "/first") {
            // Each destination object is created anew whenever this entry's content recomposes. It
            // is then invoked with the animated scope receiver and the back stack entry, from
            // which it reads its own arguments.
            FirstComposable(navController)(this, it)
        }

        composable(route = "/home") {
            HomeComposable(navController, loginUser)(this, it)
        }

        composable(route = "/homeV2") {
            HomeV3Composable(navController)(this, it)
        }

        composable(
            route = "/takePhoto/{type}",
            arguments = NavigationArguments.takePhotoArguments
        ) {
            TakePhotoComposable(navController).ContentWrapper(this, it)
        }

        composable(
            route = "/confirmPhoto/{file}",
            arguments = NavigationArguments.confirmPhotoArguments
        ) {
            ConfirmPhotoComposable(navController).ContentWrapper(this, it)
        }

        // Min, count and the camera flag arrive as three path segments, and navigateToSelectPhoto
        // fills them in that order.
        composable(
            route = "/selectPhoto/{min}/{count}/{EnableCamera}",
            arguments = NavigationArguments.selectPhotoArguments
        ) {
            // Unlike most screens here, these destination objects are handed only the back stack
            // entry, not the animation scope.
            AppNavGraphSelectPhotoDestination(navController).run { invoke(it) }
        }

        composable(
            route = "/photoView/{url}",
            arguments = NavigationArguments.photoViewArguments
        ) {
            AppNavGraphPhotoViewDestination(navController).run { invoke(it) }
        }

        composable(
            route = "/post/takePhoto/{file}",
            arguments = NavigationArguments.postTakePhotoArguments
        ) {
            AppNavGraphPostTakePhotoDestination(navController, loginUser).run { invoke(it) }
        }

        // The whole LocalMedia list travels as one encoded JSON segment, so the route grows with
        // the number and size of the selected items.
        composable(
            route = "/postSelectPhoto/{model}",
            arguments = NavigationArguments.postSelectPhotoArguments
        ) {
            AppNavGraphPostSelectPhotoDestination(navController, loginUser).run { invoke(it) }
        }

        // Both user-center helpers fill this with a Long id, e.g. "/userCenter/42".
        composable(
            route = "/userCenter/{UserId}",
            arguments = NavigationArguments.userCenterArguments
        ) {
            UserCenterComposable(navController)(this, it)
        }

        composable(route = "/setting") {
            SettingComposable(navController)(this, it)
        }

        composable(route = "/account") {
            AccountComposable(navController)(this, it)
        }

        composable(route = "/closeAccount") {
            CloseAccountComposable(navController)(this, it)
        }

        composable(route = "/notificationSettings") {
            NotificationSettingsComposable(navController)(this, it)
        }

        composable(route = "/feedback") {
            FeedbackComposable(navController)(this, it)
        }

        composable(route = "/privacySettings") {
            PrivacySettingsComposable(navController)(this, it)
        }

        composable(route = "/blackList") {
            BlackListComposable(navController)(this, it)
        }

        composable(route = "/permissionSettings") {
            PermissionManageComposable(navController)(this, it)
        }

        composable(route = "/aboutApp") {
            AboutComposable(navController)(this, it)
        }

        composable(route = "/search") {
            SearchComposable(navController)(this, it)
        }

        composable(route = "/fansList") {
            FansListComposable(navController)(this, it)
        }

        composable(route = "/followList") {
            FollowListComposable(navController)(this, it)
        }

        composable(
            route = "/followAndFansList/{type}",
            arguments = NavigationArguments.followAndFansListArguments
        ) {
            FollowAndFansListComposable(navController)(this, it)
        }

        composable(route = "/userInfo") {
            UserInfoComposable(navController)(this, it)
        }

        composable(route = "/message") {
            MessageComposable(navController)(this, it)
        }

        composable(route = "/likeMsg") {
            LikeMsgComposable(navController)(this, it)
        }

        composable(route = "/commentMsg") {
            CommentMsgComposable(navController)(this, it)
        }

        composable(route = "/notificationMsg") {
            NotificationMsgComposable(navController)(this, it)
        }

        // type receives the literal ReportTypeUser, ReportTypeComment or ReportTypeArticle from
        // the report helpers, and model holds JSON of the matching class, so the two segments
        // always go together.
        composable(
            route = "/report/{type}/{model}",
            arguments = NavigationArguments.reportArguments
        ) {
            ReportComposable(navController)(this, it)
        }

        composable(
            route = "/web/{url}",
            arguments = NavigationArguments.webViewArguments
        ) {
            WebComposable(navController)(this, it)
        }

        composable(
            route = "/editInfo/{type}",
            arguments = NavigationArguments.editInfoArguments
        ) {
            EditInfoComposable(navController)(this, it)
        }

        // Declared as a dialog, so it shows over the current destination instead of replacing it.
        // Its model travels as a query argument rather than a path segment.
        dialog(
            route = "/comment?model={model}",
            arguments = NavigationArguments.commentDialogArguments,
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
            )
        ) {
            // Dialog content has no animation scope receiver, so only the back stack entry is
            // passed.
            CommentComposable(navController)(it)
        }

        composable(
            route = "/conversation/{id}",
            arguments = NavigationArguments.conversationArguments
        ) {
            ConversationComposable(navController)(this, it)
        }

        // type receives the fromUserCenter Boolean as the text "true" or "false".
        composable(
            route = "/userArticleList/{data}/{index}/{type}",
            arguments = NavigationArguments.userArticleListArguments
        ) {
            UserArticleListV2Composable(navController)(this, it)
        }

        composable(route = "/personalizedADRoute") {
            PersonalizedADComposable(navController)(this, it)
        }

        composable(
            route = "/vipInfo/{type}",
            arguments = NavigationArguments.vipInfoArguments
        ) {
            VipInfoComposable(navController)(this, it)
        }

        composable(route = "/vipRecordList") {
            VipRecordListComposable(navController)(this, it)
        }

        composable(route = "/testPageRoute") {
            // The test page comes from a singleton and is not given the navController.
            AppNavGraphComposableSingletons.testPage(this, it)
        }

        composable(route = "/childrenMode") {
            ChildrenModeComposable(navController)(this, it)
        }

        composable(
            route = "/childrenModePasswordRoute/{type}",
            arguments = NavigationArguments.childrenModePasswordArguments
        ) {
            ChildrenModePasswordComposable(navController)(this, it)
        }

        composable(route = "/childrenModeHome") {
            ChildrenModeHomeComposable(navController).ContentWrapper(this, it)
        }

        composable(route = "/recommendCategoryRoute") {
            RecommendCategoryComposable(navController).ContentWrapper(this, it)
        }
    }
}

/**
 * The Int is written as decimal text, e.g. 1 gives "/childrenModePasswordRoute/1".
 */
fun NavHostController.navigateToChildrenModePassword(type: Int) {
    navigate("/childrenModePasswordRoute/$type")
}

fun NavHostController.navigateToCommentDialog(
    articleModel: UserArticleModel,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // Uri.encode escapes the slashes, quotes, braces and question marks the JSON may contain. The
    // whole article then stays one query value and does not break route matching.
    navigate(
        "/comment?model=" + Uri.encode(Gson().toJson(articleModel, UserArticleModel::class.java)),
        builder = builder
    )
}

fun NavHostController.navigateToUserArticleList(
    articleList: List<UserArticleModel>,
    index: Int,
    fromUserCenter: Boolean,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // The anonymous TypeToken keeps the List<UserArticleModel> element type for Gson. Example:
    // index 2 and fromUserCenter true give "/userArticleList/<encoded JSON>/2/true".
    navigate(
        "/userArticleList/" + Uri.encode(
            Gson().toJson(articleList, object : TypeToken<List<UserArticleModel>>() {}.type)
        ) + "/" + index + "/" + fromUserCenter, builder = builder
    )
}

fun NavHostController.navigateToConversation(conversationId: String) {
    // The id is inserted without encoding, so it has to be a single path segment with no slash or
    // reserved character.
    navigate("/conversation/$conversationId")
}

fun NavHostController.navigateToTakePhoto(
    type: String,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    navigate("/takePhoto/$type", builder = builder)
}

fun NavHostController.navigateToPostTakePhoto(file: File) {
    // The absolute path is encoded so its slashes stay inside the one {file} segment. Unencoded,
    // "/data/x.jpg" would split into extra segments and fail to match the route.
    navigate("/post/takePhoto/" + Uri.encode(file.absolutePath))
}

fun NavHostController.navigateToPostSelectPhoto(
    list: List<LocalMedia>,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    navigate(
        "/postSelectPhoto/" + Uri.encode(
            Gson().toJson(list, object : TypeToken<List<LocalMedia>>() {}.type)
        ), builder = builder
    )
}

fun NavHostController.navigateToConfirmPhoto(
    file: File,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // Same encoding as the post-take-photo helper, targeting the confirm screen's {file} segment.
    navigate("/confirmPhoto/" + Uri.encode(file.absolutePath), builder = builder)
}

// 跳转到应用自身账号的个人中心
fun NavHostController.navigateToAppUserCenter(builder: NavOptionsBuilder.() -> Unit = {}) {
    navigateToUserCenter(userId = 779262L, builder = builder)
}

// 跳转到他人的个人中心
fun NavHostController.navigateToUserCenter(
    userId: Long,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    navigate("/userCenter/$userId", builder = builder)
}

fun NavHostController.navigateToWebView(url: String) {
    // Encoding keeps the URL's own slashes, "?" and "&" inside the {url} segment instead of being
    // read as route structure.
    navigate("/web/" + Uri.encode(url))
}

fun NavHostController.navigateToPhotoView(url: String) {
    // Encoded the same way as the web view URL, so any address fits the photo viewer's single
    // {url} segment.
    navigate("/photoView/" + Uri.encode(url))
}

fun NavHostController.navigateToSelectPhoto(
    min: Int = 1,
    count: Int = 9,
    enableCamera: Boolean = true,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // With the defaults the route is "/selectPhoto/1/9/true". The Boolean is written as "true" or
    // "false".
    navigate("/selectPhoto/$min/$count/$enableCamera", builder = builder)
}

// 跳转到举报用户页面
fun NavHostController.navigateToReportUser(userInfoModel: UserInfoModel) {
    // "ReportTypeUser" fills {type} and the encoded user JSON fills {model`. The comment and
    // article helpers below differ only in these two values.
    navigate("/report/ReportTypeUser/" + Uri.encode(Gson().toJson(userInfoModel, UserInfoModel::class.java)))
}

// 跳转到举报评论页面
fun NavHostController.navigateToReportComment(commentInfoModel: ArticleCommentInfoModel) {
    navigate(
        "/report/ReportTypeComment/" + Uri.encode(
            Gson().toJson(commentInfoModel, ArticleCommentInfoModel::class.java)
        )
    )
}

// 跳转到举报文章页面
fun NavHostController.navigateToReportArticle(
    articleModel: UserArticleModel
) {
    navigate("/report/ReportTypeArticle/" + Uri.encode(Gson().toJson(articleModel, UserArticleModel::class.java)))
}

// 跳转到关注列表
fun NavHostController.navigateToFollowList() {
    // The follow and fans lists share one destination and differ only in the {type} text,
    // FollowList or FansList.
    navigate("/followAndFansList/FollowList")
}

// 跳转到粉丝列表
fun NavHostController.navigateToFansList() {
    navigate("/followAndFansList/FansList")
}

// 编辑用户信息
fun NavHostController.navigateToEditInfo(type: String) {
    // type is inserted unencoded, so it must not contain a slash or other reserved character.
    navigate("/editInfo/$type")
}

// 跳转到VIP信息
fun NavHostController.navigateToVipInfo(type: Int) {
    // The Int is written as decimal text into the {type} segment, as with the children-mode
    // password route.
    navigate("/vipInfo/$type")
}
