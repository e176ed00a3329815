/*
 * Builds the search screen in Jetpack Compose as stateless composables: apart from list scroll
 * state, every value arrives as a parameter and every event leaves through a callback. SearchPage
 * puts a gray top app bar over a body and forwards all search, history and star arguments to
 * searchPageBody. HistoryContent lays out a single pull-to-refresh list. It holds history rows, a
 * recommendation section, pinned region tabs and a paged star list, and an apply button floats
 * over it. SearchContent pairs a two-tab row with a horizontal pager whose page 0 lists users and
 * page 1 shows a two-column grid of articles.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.paging.ItemSnapshotList
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image as AvatarImage

/**
 * Holds no state of its own. The bar's title, back icon and actions get the search text and
 * callbacks, and every other argument passes by name to searchPageBody together with showHistory.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchPage(
    backClick: () -> Unit,
    searchText: String,
    searchTextChange: (String) -> Unit,
    onSearchClick: (String) -> Unit,
    showHistory: Boolean,
    loadingDialogUIState: LoadingDialogUIState,
    searchUserItems: LazyPagingItems<SearchUserInfoModel>,
    searchArticleItems: LazyPagingItems<SearchArticleInfoModel>,
    searchFollowClick: (SearchUserInfoModel) -> Unit,
    searchSelectedTab: Int,
    searchTabChange: (Int) -> Unit,
    searchPagerState: PagerState,
    toUserCenter: (Long) -> Unit,
    toArticleDetail: (Long) -> Unit,
    historyList: List<String>,
    historyItemClick: (String) -> Unit,
    removeSearchHistory: (String) -> Unit,
    starIsRefreshing: Boolean,
    starOnRefresh: () -> Unit,
    starPullRefreshState: PullToRefreshState,
    starRecommendList: List<StarUserInfoModel>,
    starRegionTabs: List<RegionInfoModel>,
    starSelectedTab: Int,
    starOnSelectedTab: (Int) -> Unit,
    starUserItems: LazyPagingItems<StarUserInfoModel>,
    starUserItemClick: (StarUserInfoModel) -> Unit,
    onFollowStarClick: (StarUserInfoModel) -> Unit,
    onApplyClick: () -> Unit,
) {
    // The top bar's container color and the Scaffold's are the same 0xFFF6F6F6, so the bar and the
    // page share one background.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    searchTitle(onSearchClick, searchText, searchTextChange)
                },
                navigationIcon = { backNavigation(backClick) },
                actions = { searchActions(searchText, onSearchClick) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFF6F6F6))
            )
        },

        containerColor = Color(0xFFF6F6F6)
    ) { innerPadding ->
        Content(
            paddingValues = innerPadding,
        ) {
            // innerPadding is handed both to Content and to searchPageBody, so the body receives
            // the insets directly as well.
            searchPageBody(
                showHistory = showHistory,
                loadingDialogUIState = loadingDialogUIState,
                innerPadding = innerPadding,
                historyList = historyList,
                historyItemClick = historyItemClick,
                removeSearchHistory = removeSearchHistory,
                starIsRefreshing = starIsRefreshing,
                starOnRefresh = starOnRefresh,
                starPullRefreshState = starPullRefreshState,
                starRecommendList = starRecommendList,
                starRegionTabs = starRegionTabs,
                starSelectedTab = starSelectedTab,
                starOnSelectedTab = starOnSelectedTab,
                starUserItems = starUserItems,
                starUserItemClick = starUserItemClick,
                onFollowStarClick = onFollowStarClick,
                onApplyClick = onApplyClick,
                searchUserItems = searchUserItems,
                searchArticleItems = searchArticleItems,
                searchSelectedTab = searchSelectedTab,
                searchTabChange = searchTabChange,
                searchPagerState = searchPagerState,
                toUserCenter = toUserCenter,
                toArticleDetail = toArticleDetail,
                searchFollowClick = searchFollowClick
            )
        }
    }
}

/**
 * Opts into ExperimentalFoundationApi for the stickyHeader below. History rows, recommendations,
 * the pinned tabs and the star rows are all items of one LazyColumn, so they scroll as one list.
 * Pulling from the top calls onRefresh. isRefreshing goes both to the box and to its indicator, so
 * the spinner follows the caller's state.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
internal fun HistoryContent(
    innerPadding: PaddingValues,
    modifier: Modifier = Modifier,
    historyList: List<String>,
    historyItemClick: (String) -> Unit,
    removeSearchHistory: (String) -> Unit,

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
    // The Box lets the apply button be stacked over the refresh list; it is declared second, so it
    // draws on top.
    Box(modifier = modifier) {
        // The custom indicator sets a white container and a black spinner; TopCenter keeps it
        // horizontally centered in the box.
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
            state = pullRefreshState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullRefreshState,
                    isRefreshing = isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter),
                    containerColor = Color.White,
                    color = Color.Black
                )
            }
        ) {
            // rememberLazyListState keeps the scroll position across recompositions, for example
            // when a refresh ends and the items are rebuilt.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = rememberLazyListState(),
                contentPadding = PaddingValues(bottom = innerPadding.calculateBottomPadding())
            ) {
                // History rows are identified by position only: removing entry 2 of 5 makes rows 2
                // to 3 recompose with the shifted strings.
                items(historyList.size) { index ->
                    HistoryItem(historyList, historyItemClick, removeSearchHistory, index)
                }

                // The footer appears only when the list holds exactly 10 entries; with 9 or with
                // 11 entries neither the divider nor the note is added.
                if (historyList.size == 10) {
                    item {
                        historyFooterOne()
                    }

                    item {
                        historyFooterTwo()
                    }
                }

                item {
                    RecommendSection(recommendStarList, userItemClick)
                }

                // The region tabs pin to the top of the viewport once scrolled up to it, while the
                // star rows below keep scrolling under them.
                stickyHeader {
                    TabsHeader(tabs, selectedTab, onSelectedTab)
                }

                // Only the refresh state is checked. Loading adds one loading item and Error adds
                // one error item above the rows, while append states add nothing. The rows below
                // are still emitted, so whatever the snapshot currently holds is listed under a
                // loading or error item.
                when (lazyPagingItems.loadState.refresh) {
                    is LoadState.Loading -> item { loadingFooter() }

                    is LoadState.Error -> item {
                        RefreshErrorItem(lazyPagingItems)
                    }

                    is LoadState.NotLoading -> {}
                }

                // The snapshot is read once, so the row count and every row use the same list; its
                // size includes placeholders, which read back as null.
                val itemSnapshotList = lazyPagingItems.itemSnapshotList
                items(itemSnapshotList.size) { index ->
                    SnapshotItem(
                        itemSnapshotList = itemSnapshotList,
                        lazyPagingItems = lazyPagingItems,
                        userItemClick = userItemClick,
                        followClick = onFollowClick,
                        index = index
                    )
                }
            }
        }

        // The bottom padding adds 12dp to the caller's bottom inset, e.g. 12 + 24 = 36dp when that
        // inset is 24dp.
        TextButton(
            onClick = onApplyClick,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 12.dp + innerPadding.calculateBottomPadding()),
            colors = ButtonDefaults.textButtonColors(
                contentColor = Color(0xFF999999)
            )
        ) {
            applyLabel()
        }
    }
}

/**
 * Draws a star as avatar, nickname over username, and a follow button while model.isFollow is
 * false. isSearchAccount only rounds the card's top two corners to 8dp; the default false gives
 * square corners.
 */
@Composable
private fun UserHorizontalItem(
    model: StarUserInfoModel,
    itemClick: (StarUserInfoModel) -> Unit,
    isSearchAccount: Boolean = false,
    onFollowClick: (StarUserInfoModel) -> Unit,
) {
    // Modifier order matters. The 12dp horizontal padding comes before clickable and background,
    // so that margin is neither tappable nor white. The 20dp padding at the end sits inside the
    // white card.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .clickable {
                itemClick(model)
            }
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    topStart = if (isSearchAccount) 8.dp else 0.dp,
                    topEnd = if (isSearchAccount) 8.dp else 0.dp
                )
            )
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping the 45dp box with a 45dp corner radius makes a circle, and the light gray
        // background drawn after the clip fills only that circle.
        AvatarImage(
            url = model.avatar,
            modifier = Modifier
                .size(45.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(Color.LightGray)
        )

        Spacer(Modifier.width(15.dp))

        // Weight 1f gives the text column all the width left over, pushing the follow button to
        // the row's end.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = model.nickname,
                color = Color(0xFF303030),
                fontSize = 16.sp
            )

            Spacer(Modifier.height(2.dp))

            Text(
                text = model.username,
                color = Color(0xFFC5C2C2),
                fontSize = 12.sp
            )
        }


        // The button is removed, not disabled, once isFollow is true, so the row changes only when
        // the caller supplies an updated model; onFollowClick receives the model as it was drawn.
        if (model.isFollow.not()) {
            OutlinedButton(
                onClick = { onFollowClick(model) },
                modifier = Modifier.size(60.dp, 32.dp),
                shape = RoundedCornerShape(40.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFFF9DE49)
                ),
                border = BorderStroke(1.dp, Color(0xFFF9DE49)),
                contentPadding = PaddingValues(0.dp)
            ) {
                followLabel()
            }
        }
    }

}

/**
 * Vertical, centered star card without a follow button. The 15dp by 25dp padding comes before
 * clickable, so only the avatar and text block respond to taps, not that margin.
 */
@Composable
internal fun UserVerticalItem(
    model: StarUserInfoModel,
    itemClick: (StarUserInfoModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(vertical = 15.dp, horizontal = 25.dp)
            .clickable {
                itemClick(model)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AvatarImage(
            url = model.avatar,
            modifier = Modifier
                .size(45.dp)
                .clip(RoundedCornerShape(45.dp))
                .background(Color.LightGray)
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = model.nickname,
            color = Color(0xFF303030),
            fontSize = 16.sp
        )

        Spacer(Modifier.height(2.dp))

        Text(
            text = model.username,
            color = Color(0xFFC5C2C2),
            fontSize = 12.sp
        )
    }
}

/**
 * Tab selection and pager position are kept apart here: tapping a tab only calls onTabChange, and
 * swiping only moves state. Nothing in this function links selectedTab to state, so whoever owns
 * them must keep them in step.
 */
@Composable
internal fun SearchContent(
    modifier: Modifier = Modifier,
    userItems: LazyPagingItems<SearchUserInfoModel>,
    articleItems: LazyPagingItems<SearchArticleInfoModel>,
    selectedTab: Int,
    onTabChange: (Int) -> Unit,
    state: PagerState,
    toUserCenter: (Long) -> Unit,
    toArticleDetail: (Long) -> Unit,
    followClick: (SearchUserInfoModel) -> Unit,
) {
    Column(modifier = modifier) {

        // ---------- Tabs ----------
        TabRow(
            selectedTabIndex = selectedTab,
            modifier = Modifier.width(180.dp),
            containerColor = Color.Transparent,
            indicator = { tabIndicator(it, selectedTab) },
            divider = { tabDivider() }
        ) {
            // Exactly two tabs are built, and their indexes match pager pages 0 and 1.
            repeat(2) { index ->
                Tab(
                    selected = selectedTab == index,
                    onClick = { onTabChange(index) },
                    modifier = Modifier
                        .padding(
                            start = 12.dp, top = 8.dp,
                            bottom = 8.dp
                        ),
                    selectedContentColor = Color.Black,
                    unselectedContentColor = Color.Black.copy(alpha = 0.4f)
                ) {
                    // index is only 0 or 1 here, so each tab draws exactly one label.
                    if (index == 0) {
                        tabLabelOne(selectedTab)
                    }
                    if (index == 1) {
                        tabLabelTwo(selectedTab)
                    }
                }
            }
        }

        // ---------- HorizontalPager ----------
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f) // 占据剩余空间
                .padding(top = 18.dp)
        ) {
            // PageSize.Fill makes each page the full pager width. The page count comes from state,
            // and any page other than 0 or 1 matches no branch of the when below and stays empty.
            HorizontalPager(
                state = state,
                modifier = Modifier.fillMaxSize(),
                pageSize = PageSize.Fill
            ) { page ->
                // ---------- 每个 Pager 页面 ----------
                when (page) {
                    0 -> {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // The list sizes itself from itemCount and passes UserItem the whole
                            // paging object and the index, not a single item.
                            items(userItems.itemCount) { index ->
                                UserItem(userItems, toUserCenter, followClick, index)
                            }
                        }
                    }

                    1 -> {
                        // Two fixed columns with 16dp side padding and 8dp between them: on a
                        // 360dp-wide screen each card is (360 - 32 - 8) / 2 = 160dp wide.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            items(articleItems.itemCount) { index ->
                                ArticleItem(
                                    articleItems,
                                    toArticleDetail,
                                    index
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One history entry: tapping the text searches it again, the close icon deletes it.
 */
@Composable
private fun HistoryItem(
    historyList: List<String>,
    historyItemClick: (String) -> Unit,
    removeSearchHistory: (String) -> Unit,
    index: Int,
) {
    // index comes from items(historyList.size) in HistoryContent, so it lies within the list the
    // rows were built from.
    val item = historyList[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = HistoryItemClick(historyItemClick, item))
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.History,
            contentDescription = "",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF9A9A9A)
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = item,
            modifier = Modifier.weight(1f),
            color = Color(0xFF303030),
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "",
            modifier = Modifier
                .size(18.dp)
                .clickable(onClick = RemoveHistoryItemClick(removeSearchHistory, item)),
            tint = Color(0xFF9A9A9A)
        )
    }
}

// Closes a full history list (the server keeps the latest 10).
@Composable
private fun historyFooterOne() {
    // The 20dp inset matches the history rows' horizontal padding, so the divider lines up with
    // their content.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 20.dp),
        color = Color.Black.copy(alpha = 0.06f)
    )
}

@Composable
private fun historyFooterTwo() {
    // Full width with centered text places the note in the middle of the list, 8dp above and
    // below.
    Text(
        text = "仅显示最近10条搜索记录",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = Color(0xFFC5C2C2),
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * One star row. Reading lazyPagingItems[index] tells the pager the row is shown, so it loads the
 * next page near the end; the row itself is drawn from the snapshot, and a placeholder draws
 * nothing.
 */
@Composable
private fun SnapshotItem(
    itemSnapshotList: ItemSnapshotList<StarUserInfoModel>,
    lazyPagingItems: LazyPagingItems<StarUserInfoModel>,
    userItemClick: (StarUserInfoModel) -> Unit,
    followClick: (StarUserInfoModel) -> Unit,
    index: Int,
) {
    lazyPagingItems[index]
    // No isSearchAccount is passed, so star rows in this list get square corners.
    itemSnapshotList[index]?.let { UserHorizontalItem(it, userItemClick, onFollowClick = followClick) }
}

@Composable
private fun applyLabel() {
    // Text with no color of its own takes the TextButton's 0xFF999999 content color.
    Text(text = "没有找到？申请收录", fontSize = 12.sp)
}

@Composable
private fun followLabel() {
    // The color comes from the outlined button's 0xFFF9DE49 content color, and the button's zero
    // content padding leaves room for this label inside 60 by 32dp.
    Text(text = "关注", fontSize = 12.sp)
}

@Composable
private fun tabIndicator(tabPositions: List<TabPosition>, selectedTab: Int) {
    // tabIndicatorOffset moves and sizes the 3dp bar to the selected tab's position; selectedTab
    // must be a valid index into tabPositions, so only 0 or 1 works with two tabs.
    TabRowDefaults.PrimaryIndicator(
        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedTab]) },
        height = 3.dp,
        color = Color(0xFF303030),
    )
}

/**
 * Emits nothing, so when passed as divider the TabRow draws no line under the tabs.
 */
@Composable
private fun tabDivider() {
}

@Composable
private fun tabLabelOne(selectedTab: Int) {
    // The selected label grows to 16sp and the other stays at 14sp; with selectedTab 1, this label
    // is 14sp while the second is 16sp.
    Text(text = "用户", fontSize = if (selectedTab == 0) 16.sp else 14.sp, fontWeight = FontWeight.Medium)
}

@Composable
private fun tabLabelTwo(selectedTab: Int) {
    // Mirrors tabLabelOne for index 1; both keep Medium weight, so only the size marks the
    // selection.
    Text(text = "作品", fontSize = if (selectedTab == 1) 16.sp else 14.sp, fontWeight = FontWeight.Medium)
}
