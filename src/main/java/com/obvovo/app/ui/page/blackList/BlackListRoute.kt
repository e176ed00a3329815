/*
 * Connects the block-list page to its view model. Once on entry it sets white system bars. It
 * collects the shared pager and turns a remove tap into a server call followed by a list refresh.
 */
package com.obvovo.app.ui.page.blackList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun BlackListRoute(
    model: BlackListViewModel = viewModel(),
    backEvent: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    // The constant key runs this once when the route enters composition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(color = Color.White, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.White)
    }

    // The flow is cachedIn the view model scope, so a new collection after recomposition or
    // rotation reuses the pages already loaded.
    val items = model.pager.collectAsLazyPagingItems()

    BlackListPage(
        items = items,
        backClick = backEvent,
        removeClick = { user ->
            model.removeBlackList(user) {
                // refresh() drops the loaded pages and reloads from the first key, so the removed
                // user is gone from the list.
                items.refresh()
            }
        }
    )
}
