/*
 * Entry composable for the notification screen: it paints the system bars white once, then
 * collects the view model's paging flow into lazy paging items and passes them, with both
 * callbacks, to NotificationMsgPage.
 */
package com.obvovo.app.ui.page.notificationMsg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.NoticeMsgModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 通知消息页面，路由
 */
@Composable
fun NotificationMsgRoute(
    model: NotificationMsgViewModel = viewModel(), backClick: () -> Unit,
    onMsgClick: (NoticeMsgModel) -> Unit
) {
    // 控制类，主要控制状态栏和导航栏颜色
    val controller = rememberSystemUiController()
    // The constant key runs this effect once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        controller.setStatusBarColor(Color.White, darkIcons = true)
        controller.setNavigationBarColor(Color.White)
    }

    val msgList = model.pager.collectAsLazyPagingItems()
    NotificationMsgPage(pageItems = msgList, backClick = backClick, onMsgClick = onMsgClick)
}
