/*
 * Shows the fans list screen. On first composition it makes the system bars transparent, then
 * turns the view model's paging flow into lazy paging items for FansListPage along with the back
 * callback.
 */
package com.obvovo.app.ui.page.fansList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun FansListRoute(model: FansListViewModel = viewModel(), backClick: () -> Unit) {
    val systemUiController = rememberSystemUiController()
    // The key is a constant, so the bar colors are set once each time the route enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, true)
        systemUiController.setNavigationBarColor(Color.Transparent, false, false)
    }
    val pager = model.pager.collectAsLazyPagingItems()
    FansListPage(pager, backClick)
}
