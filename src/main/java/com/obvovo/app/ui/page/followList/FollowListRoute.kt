/*
 * Shows the follow pager of FollowAndFansListViewModel in a white scaffold under a "关注" bar.
 * Unfollow taps go straight to cancelFollow, and once the server confirms, the user drops out of
 * the shown pages without a reload.
 */
package com.obvovo.app.ui.page.followList

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.ui.page.followAndFansList.FollowAndFansListViewModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * The login user's followings on their own page, each with an unfollow button. The list and the
 * unfollow call are those of the follow/fans screen.
 */
@Composable
fun FollowListRoute(model: FollowAndFansListViewModel = viewModel(), backEvent: () -> Unit) {
    val systemUiController = rememberSystemUiController()
    // Keyed on a constant, so the bars are set once each time the route enters composition; true
    // asks for dark status-bar icons over the white bar.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, true)
        systemUiController.setNavigationBarColor(Color.Transparent)
    }
    val items = model.followPager.collectAsLazyPagingItems()
    Scaffold(
        topBar = { WhiteAppBar(title = "关注", backClick = backEvent) },
        containerColor = Color.White
    ) { padding ->
        Content(paddingValues = padding) {
            // The callback's first argument is ignored: cancelFollow needs only the user, and the
            // removal it queues matches rows by uid.
            with(FollowListContent(items) { _, user -> model.cancelFollow(user) }) { Content() }
        }
    }
}
