/*
 * Builds the discovery screen in Compose. A route composable reads state from DiscoveryViewModel,
 * wraps the click handlers so that logged-out users are sent to login, and hands everything to a
 * stateless page. That page lays out a Scaffold with a fixed top bar and passes the body to
 * DiscoveryPageContent. The paged user list is a LazyPagingItems collected from the view model's
 * pager. It is refreshed when the tab count changes or a different tab is picked. Row and column
 * user cards, the follow label and an empty-data preview complete the screen.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.page.dialog.ApplyInclusionDialog
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun DiscoveryPageRoute(
    model: DiscoveryViewModel = viewModel(),
    userItemClick: (StarUserInfoModel) -> Unit,
    toLogin: () -> Unit,
    toAppService: () -> Unit
) {
    // While this route is in composition, back presses go to the view model instead of the default
    // back navigation.
    BackHandler { model.onBackClick() }

    val isRefreshing by model.isRefreshing.collectAsStateWithLifecycle()
    val pullRefreshState: PullToRefreshState = rememberPullToRefreshState()
    val selectedTab by model.selectedTab.collectAsStateWithLifecycle()
    // remember with no keys captures these view model objects once, so later changes reach the UI
    // only through the objects themselves, never by re-reading the properties.
    val tabs = remember { model.tabList }
    val recommendStarList = remember { model.recommendStarList }
    val applyDialogUIState = remember { model.applyInclusionDialogUIState }

    val items = model.pager.collectAsLazyPagingItems()
    // LaunchedEffect(true) runs once each time the route enters composition; data loads only when
    // there are no tabs yet, so returning to an already-filled screen does not reload it.
    LaunchedEffect(true) {
        if (tabs.isEmpty()) model.refreshAllData()
    }
    LaunchedEffect(true) {
        // snapshotFlow emits the current size when collection starts, so the list refreshes once
        // at launch and again whenever the size differs from the last one; for example, a size of
        // 0 then 3 gives two refreshes.
        snapshotFlow { tabs.size }
            .distinctUntilChanged()
            .collect {
                items.refresh()
            }
    }
    // A null user means nobody is logged in; user clicks and follow clicks both check this and go
    // to login instead.
    val loginUser = LocalLoginUser.current
    val lazyListState = rememberLazyListState()
    DiscoveryPage(
        lazyListState = lazyListState,
        isRefreshing = isRefreshing,
        onRefresh = {
            model.refreshAllData()
        },
        pullRefreshState = pullRefreshState,
        recommendStarList = recommendStarList,
        tabs = tabs,
        selectedTab = selectedTab,
        onSelectedTab = { index: Int ->
            if (index != selectedTab) {
                model.onSelectedTab(index)
                items.refresh()
            }
        },
        lazyPagingItems = items,
        userItemClick = remember(loginUser, toLogin, userItemClick) {
            { model: StarUserInfoModel ->
                if (loginUser == null) toLogin() else userItemClick(model)
            }
        },
        onFollowClick = {
            if (loginUser == null) {
                toLogin()
            } else {
                model.followUser(it)
            }
        },
        onApplyClick = remember(toAppService) {
            {
                toAppService()
            }
        }
    )
    // The dialog takes the view model's state holder and sits beside the page in the route,
    // outside the Scaffold.
    ApplyInclusionDialog(applyDialogUIState)
}

/**
 * Stateless: every value and callback comes in as a parameter, so the route and the preview can
 * drive it alike; the Scaffold padding goes both to Content and, positionally, to
 * DiscoveryPageContent.
 */
@Composable
private fun DiscoveryPage(
    lazyListState: LazyListState,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    pullRefreshState: PullToRefreshState,
    recommendStarList: List<StarUserInfoModel>,
    tabs: List<RegionInfoModel>,
    selectedTab: Int,
    onSelectedTab: (Int) -> Unit,
    lazyPagingItems: LazyPagingItems<StarUserInfoModel>,
    userItemClick: (StarUserInfoModel) -> Unit,
    onFollowClick: (StarUserInfoModel) -> Unit,
    onApplyClick: () -> Unit,
) {
    // Same colour as the top bar container, so the bar and the page read as one surface.
    val pageBackground = Color(0xFFF7F7F7)
    Scaffold(
        containerColor = pageBackground,
        topBar = { DiscoveryTopBar() }
    ) { padding ->
        Content(
            paddingValues = padding,
            isDefaultBg = false,
            content = {
                DiscoveryPageContent(
                    isRefreshing = isRefreshing,
                    onRefresh = onRefresh,
                    pullRefreshState = pullRefreshState,
                    padding,
                    onApplyClick,
                    lazyListState,
                    lazyPagingItems,
                    recommendStarList,
                    userItemClick,
                    tabs,
                    selectedTab,
                    onSelectedTab,
                    onFollowClick
                )
            }
        )

    }
}

/**
 * A full-width user card; rounded rounds only the top two corners at 8dp, and the bottom corners
 * always stay square.
 */
@Composable
internal fun UserHorizontalItem(
    starUser: StarUserInfoModel, itemClick: (StarUserInfoModel) -> Unit,
    rounded: Boolean = false, onFollowClick: (StarUserInfoModel) -> Unit
) {
    // Modifier order matters: the 12dp side margin comes before clickable and background, so it is
    // neither clickable nor white, while the trailing 20dp padding sits inside the white card.
    Row(
        modifier = Modifier
            .padding(start = 12.dp, end = 12.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(itemClick, starUser) { { itemClick(starUser) } }
            )
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    topStart = if (rounded) 8.dp else 0.dp,
                    topEnd = if (rounded) 8.dp else 0.dp
                )
            )
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 45dp square clipped with a 45dp corner radius, which exceeds half the side (22.5dp),
        // gives a circle; the grey background shows wherever the image leaves pixels uncovered.
        Image(
            starUser.avatar,
            Modifier
                .size(45.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(color = Color.LightGray)
        )
        Spacer(modifier = Modifier.width(15.dp))
        // weight(1f) gives the text column all remaining width, which pushes the follow button to
        // the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = starUser.nickname,
                fontSize = 16.sp,
                color = Color(0xFF303030)
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = starUser.username,
                fontSize = 12.sp,
                color = Color(0xFFC5C2C2),
            )
        }
        // The button appears only for users not yet followed; this card offers no unfollow action.
        if (!starUser.isFollow) {
            // Keyed on the callback and the user, so the lambda is rebuilt only when either
            // changes.
            OutlinedButton(
                onClick = remember(onFollowClick, starUser) { { onFollowClick(starUser) } },
                modifier = Modifier.size(width = 60.dp, height = 32.dp),
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFFF9DE49)
                ),
                border = BorderStroke(1.dp, Color(0xFFF9DE49)),
                contentPadding = PaddingValues(0.dp),
            ) {
                DiscoveryFollowLabel()
            }
        }
    }
}

/**
 * A compact centred card with no background; the 25dp and 15dp padding comes before clickable, so
 * that margin does not respond to taps.
 */
@Composable
internal fun UserVerticalItem(starUser: StarUserInfoModel, itemClick: (StarUserInfoModel) -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 25.dp, vertical = 15.dp)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(itemClick, starUser) { { itemClick(starUser) } }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            starUser.avatar,
            Modifier
                .size(45.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(color = Color.LightGray)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = starUser.nickname,
            fontSize = 16.sp,
            color = Color(0xFF303030),
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = starUser.username,
            fontSize = 12.sp,
            color = Color(0xFFC5C2C2)
        )
    }
}

/**
 * The discovery title bar, on the page background.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DiscoveryTopBar() {
    // Title text is fixed, and the container colour matches the page background used in
    // DiscoveryPage.
    CenterAlignedTopAppBar(
        title = {
            Text(text = "发现", fontSize = 18.sp)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color(0xFFF7F7F7),
            titleContentColor = Color(0xFF303030),
        )
    )
}

@Composable
internal fun DiscoveryFollowLabel() {
    Text(text = "关注", fontSize = 14.sp)
}

/**
 * Feeds the page empty lists, tab 0 and no-op callbacks, so the layout renders without a view
 * model.
 */
@Composable
@Preview(apiLevel = 34)
private fun PreviewPage() {
    val scope = rememberCoroutineScope()
    // PagingData.from builds static data from the given empty list, so the preview's paged list
    // has no items and no source to load from.
    val dataFlow: MutableStateFlow<PagingData<StarUserInfoModel>> =
        MutableStateFlow(PagingData.from(emptyList()))
    DiscoveryPage(
        lazyListState = rememberLazyListState(),
        isRefreshing = false,
        onRefresh = remember {
            {}
        },
        pullRefreshState = rememberPullToRefreshState(),
        recommendStarList = emptyList(),
        onSelectedTab = remember { { _ -> } },
        lazyPagingItems = dataFlow.collectAsLazyPagingItems(),
        selectedTab = 0,
        tabs = emptyList(),
        userItemClick = remember { { _ -> } },
        onFollowClick = remember {
            {}
        },
        onApplyClick = remember {
            {}
        }
    )
}
