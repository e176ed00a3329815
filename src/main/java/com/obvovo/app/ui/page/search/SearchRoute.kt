/*
 * Connects the search screen to SearchViewModel: it reads the model's state holders and paging
 * flows, then passes them with callbacks into SearchPage and places ApplyInclusionDialog beside
 * it. A two-page pager and the model's selectedTag are kept in step both ways. A settled page
 * writes the tag, and a tab click writes the tag and then animates the pager. Searches, history
 * clicks and follows are sent to the model, while opening an article first fetches its detail
 * through Api and navigates only when that call succeeds.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.dialog.ApplyInclusionDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SearchRoute(
    model: SearchViewModel = viewModel(),
    backClick: () -> Unit,
    toUserCenter: (Long) -> Unit,
    toArticle: (UserArticleModel) -> Unit,
    toAppService: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    val searchHistoryList = remember { model.historyList }
    val selectedTag = remember { model.selectedTag }
    // The pager starts on the tab already stored in the model, so coming back to the screen keeps
    // the last tab. pageCount is fixed at 2, so only pages 0 and 1 exist.
    val pagerState = rememberPagerState(
        initialPage = selectedTag.value,
        pageCount = { 2 }
    )
    val coroutineScope = rememberCoroutineScope()

    // Keyed on currentPage, this reruns after each page change and copies the page into
    // selectedTag. After a tab click the value written here is the one that click already set.
    LaunchedEffect(pagerState.currentPage) {
        selectedTag.value = pagerState.currentPage
    }

    val searchText = remember { model.searchText }

    val showSearchHistory = remember { model.showHistory }
    val loadingDialogUIState = remember { model.loadingDialogUIState }
    val userPagingList = model.userPager.collectAsLazyPagingItems()
    val articlePagingList = model.articlePager.collectAsLazyPagingItems()
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val isRefreshing = model.isRefreshing.collectAsStateWithLifecycle()
    val pullRefreshState = rememberPullToRefreshState()

    val tabSelectedTag = model.starRegionSelectedTab.collectAsStateWithLifecycle()
    val tabList = remember { model.starRegionTabList }
    val recommendUserList = remember { model.recommendStarList }
    val noSupportUserStarDialogUIState = remember { model.applyInclusionDialogUIState }
    val starUserPagingList = model.pager.collectAsLazyPagingItems()

    // Reload the star users whenever the region tabs change
    LaunchedEffect(true) {
        // snapshotFlow also emits the size once when collection starts, so one refresh happens
        // right away. distinctUntilChanged drops repeats, so a tab list that changes but keeps its
        // count does not reload.
        snapshotFlow { tabList.size }
            .distinctUntilChanged()
            .collect {
                starUserPagingList.refresh()
            }
    }
    // Keyed on true, this runs once each time the route enters composition. Data is refreshed here
    // only while the history view is showing.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
        if (showSearchHistory.value) {
            model.refreshAllData()
        }
    }

    SearchPage(
        backClick = {
            if (showSearchHistory.value) {
                // Back leaves the screen only from the history view; otherwise it just clears the
                // search text through the model and stays on screen.
                backClick()
            } else {
                model.onSearchTextChange("")
            }
        },
        searchText = searchText.value,
        searchTextChange = { model.onSearchTextChange(it) },
        onSearchClick = { str ->
            softwareKeyboardController?.hide()
            model.search(str)
        },
        showHistory = showSearchHistory.value,
        loadingDialogUIState = loadingDialogUIState,
        searchUserItems = userPagingList,
        searchArticleItems = articlePagingList,
        searchFollowClick = { item ->
            model.followUser(item)
        },
        searchSelectedTab = selectedTag.value,
        searchTabChange = {
            if (selectedTag.value != it) {
                // The tag is set before the animation starts, so the tab state changes at once
                // while the pager is still scrolling.
                selectedTag.value = it
                coroutineScope.launch {
                    pagerState.animateScrollToPage(it)
                }
            }
        },
        searchPagerState = pagerState,
        toUserCenter = {
            toUserCenter(it)
        },
        toArticleDetail = { uid ->
            Api.getContentDetail(uid)
                .enqueue(object : SimpleCallBack<UserArticleModel>() {
                    // Here model is the callback's BaseModel, which shadows the view model, and
                    // model.data is what gets passed to navigation.
                    override fun onSuccess(model: BaseModel<UserArticleModel>) {
                        toArticle(model.data)
                    }

                    // A failed detail call is handled only by SimpleCallBack's own onError; no
                    // navigation happens.
                    override fun onError(error: String) {
                        super.onError(error)
                    }
                })
        },
        historyList = searchHistoryList,
        historyItemClick = { search ->
            softwareKeyboardController?.hide()
            model.search(search)
        },
        removeSearchHistory = { search -> model.removeSearchHistory(search) },
        starIsRefreshing = isRefreshing.value,
        starOnRefresh = { model.refreshAllData() },
        starPullRefreshState = pullRefreshState,
        starRecommendList = recommendUserList,
        starRegionTabs = tabList,
        starSelectedTab = tabSelectedTag.value,
        starOnSelectedTab = {
            if (it != tabSelectedTag.value) {
                // The guard ignores taps on the tab that is already selected. The refresh runs
                // after onSelectedTab, so it starts once the model holds the new tab.
                model.onSelectedTab(it)
                starUserPagingList.refresh()
            }
        },
        starUserItems = starUserPagingList,
        starUserItemClick = { uid ->
            toUserCenter(uid.uid)
        },
        onFollowStarClick = { starInfo ->
            model.followUser(starInfo)
        },
        // The apply button opens the apply-for-inclusion dialog.
        onApplyClick = {
            noSupportUserStarDialogUIState.show()
        }
    )
    // The dialog is always composed next to the page, and its state object is the same one
    // onApplyClick shows.
    ApplyInclusionDialog(noSupportUserStarDialogUIState)
}
