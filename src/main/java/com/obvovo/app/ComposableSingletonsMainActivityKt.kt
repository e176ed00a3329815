/*
 * Holds the composable lambdas that MainActivity renders. appContent creates one nav controller,
 * turns the Config StateFlows into Compose state and passes them down through composition locals
 * to AppNavGraph. A LaunchedEffect reads the push state, clears it in Config and then navigates to
 * a feed, the comment list or the like list. themedAppContent wraps appContent in ObvoVoTheme, and
 * greetingSurface shows greeting on a full-screen Surface.
 */
package com.obvovo.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.LocalHasNewFollowArticle
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.compose.LocalShowExpandTips
import com.obvovo.app.ui.compose.LocalUnReadMsg
import com.obvovo.app.ui.compose.LocalUserInfo
import com.obvovo.app.ui.route.AppNavGraph
import com.obvovo.app.ui.route.navigateToUserArticleList
import com.obvovo.app.ui.theme.ObvoVoTheme
import com.obvovo.app.utils.Config
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Singleton composable lambdas used by MainActivity
 */
object ComposableSingletonsMainActivityKt {

    /**
     * The same navController goes to AppNavGraph and to the push handling below, so navigation
     * triggered by a push acts on the graph that is on screen.
     */
    internal val appContent: @Composable () -> Unit = {
        val navController = rememberNavController()
        // 收集StateFlow状态并转换为Compose状态
        val loginUser by Config.loginUser.collectAsStateWithLifecycle()
        val unReadMsgNumber by Config.unReadMsgNumber.collectAsStateWithLifecycle()
        val hasNewFollowArticle by Config.hasNewFollowArticle.collectAsStateWithLifecycle()
        val currentUserInfo by Config.currentUserInfo.collectAsStateWithLifecycle()
        val isShowExpandTips by Config.isShowExpandTips.collectAsStateWithLifecycle()
        val pushState by Config.pushState.collectAsStateWithLifecycle()
        val coroutineScope = rememberCoroutineScope()

        // 处理推送消息
        LaunchedEffect(pushState) {
            // Setting the state to null changes this effect's key, so the effect restarts and
            // cancels this coroutine; on the second run pushState is null and let does nothing.
            pushState?.let { pushContent ->
                // 清除推送状态，避免重复处理
                Config.updatePushState(null)
                
                // 处理不同类型的推送消息
                when {
                    // The branches are checked in order and only the first match runs; if none
                    // matches, the push is dropped, because it has already been cleared.
                    pushContent.isFeedDetailPush() -> {
                        // When feedId is null, no request is made and nothing happens.
                        pushContent.feedId?.let { feedId ->
                            // 获取文章详情并跳转
                            Api.getContentDetail(pushContent.feedId).enqueue(object : SimpleCallBack<UserArticleModel>(){
                                override fun onSuccess(model: BaseModel<UserArticleModel>) {
                                    // This uses the remembered scope and not the effect's own
                                    // coroutine, which has already been cancelled by the key
                                    // change above; the job is cancelled only when appContent
                                    // leaves composition.
                                    coroutineScope.launch {
                                        // 如果是冷启动状态，等待3秒
                                        if (pushContent.isFirstStartApp) {
                                            delay(3000)
                                        }
                                        // Opens the article list with the single fetched article
                                        // at index 0.
                                        navController.navigateToUserArticleList(listOf(model.data), 0, false)
                                    }

                                }

                                // Only delegates to the base callback, so a failed fetch leads to
                                // no navigation.
                                override fun onError(error: String) {
                                    super.onError(error)
                                }
                            })
                        }
                    }
                    pushContent.isCommentMsgPush() -> {
                        // This is launched in coroutineScope for the same reason as above, so the
                        // cold-start delay survives the restart of the effect.
                        coroutineScope.launch {
                            // 如果是冷启动状态，等待3秒
                            if (pushContent.isFirstStartApp) {
                                delay(3000)
                            }
                            // navigate throws if no destination with this route is registered in
                            // the graph.
                            navController.navigate("/commentMsg")
                        }
                    }
                    pushContent.isLikeMsgPush() -> {
                        coroutineScope.launch {
                            // 如果是冷启动状态，等待3秒
                            if (pushContent.isFirstStartApp) {
                                delay(3000)
                            }
                            navController.navigate("/likeMsg")
                        }
                    }
                }
            }
        }

        CompositionLocalProvider(
            LocalLoginUser provides loginUser,
            LocalUnReadMsg provides unReadMsgNumber,
            LocalHasNewFollowArticle provides hasNewFollowArticle,
            LocalUserInfo provides currentUserInfo,
            LocalShowExpandTips provides isShowExpandTips
        ) {
            // Screens in the graph read the values provided above from the composition locals, not
            // from Config directly.
            AppNavGraph(navController = navController)
        }
    }

    internal val themedAppContent: @Composable () -> Unit = {
        ObvoVoTheme(content = appContent)
    }

    internal val greeting: @Composable () -> Unit = {
        Greeting(name = "Android")
    }

    /**
     * The surface fills the screen with the theme background and small shape, and renders greeting
     * as its content.
     */
    internal val greetingSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.background,
            content = greeting
        )
    }
}
