/*
 * Draws a follow/fans screen: a Scaffold whose top bar holds a narrow two-tab row, and whose body
 * hands everything else to followAndFansListPageContent. The function keeps no state of its own.
 * The selected tab, the pager state, the pull-refresh state and both paged user lists all come
 * from the caller. A tab click only reports its index through tabChange, so the highlight, the
 * larger title and the indicator move only after the caller passes a new selectedTab back in.
 */
package com.obvovo.app.ui.page.followAndFansList

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * The opt-in is required because PullRefreshState belongs to the experimental Material
 * pull-refresh API. Callers must pass a selectedTab of 0 or 1, matching the two tabs built below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FollowAndFansListPage(
    followRefreshState: PullRefreshState,
    selectedTab: Int,
    followItems: LazyPagingItems<UserInfoModel>,
    fansItems: LazyPagingItems<UserInfoModel>,
    backClick: () -> Unit,
    tabChange: (Int) -> Unit,
    pagerState: PagerState,
    cancelFollow: (UserInfoModel) -> Unit,
    followFans: (UserInfoModel) -> Unit,
    cancelFollowFans: (UserInfoModel) -> Unit,
    toUserCenter: (UserInfoModel) -> Unit
) {
    // Scaffold lays out the top bar and the body, and the paddingValues it computes are handed to
    // Content so the lists start below the bar rather than being drawn under it.
    Scaffold(
        topBar = {
            WhiteAppBar(
                title = {
                    TabRow(
                        selectedTabIndex = selectedTab,
                        indicator = { tabPositions: List<TabPosition> ->
                            TabRowDefaults.Indicator(
                                modifier = with(TabRowDefaults) {
                                    // The indicator looks up tabPositions by selectedTab with no
                                    // bounds check, so any value outside 0..1 throws. With
                                    // selectedTab = 1 the indicator sits under the second tab,
                                    // whose title grows to 18 sp while the first stays at 16 sp
                                    // and fades to 40 percent alpha.
                                    Modifier.tabIndicatorOffset(
                                        currentTabPosition = tabPositions[selectedTab]
                                    )
                                }, color = Color.Black
                            )
                        },
                        modifier = Modifier.width(100.dp),
                        divider = {}, // 隐藏选项卡之间的分隔线
                        tabs = {
                            val modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp, horizontal = 0.dp)
                            Tab(
                                content = {
                                    Text(
                                        "关注",
                                        style = TextStyle(
                                            fontSize = if (selectedTab == 0) 18.sp else 16.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                },
                                modifier = modifier,
                                selected = selectedTab == 0,
                                onClick = {
                                    tabChange(0)
                                },
                                selectedContentColor = Color.Black,
                                unselectedContentColor = Color.Black.copy(alpha = 0.4f)
                            )
                            Tab(
                                content = {
                                    Text(
                                        "粉丝",
                                        style = TextStyle(
                                            fontSize = if (selectedTab == 1) 18.sp else 16.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                },
                                modifier = modifier,
                                selected = selectedTab == 1,
                                onClick = {
                                    tabChange(1)
                                },
                                selectedContentColor = Color.Black,
                                unselectedContentColor = Color.Black.copy(alpha = 0.4f)
                            )
                        }
                    )
                },
                backClick = { backClick() }
            )
        },
        content = { paddingValues ->
            Content(paddingValues = paddingValues) {
                // Every paging list and callback is forwarded unchanged, so item actions such as
                // cancelFollow, followFans, cancelFollowFans and toUserCenter are carried out by
                // the caller, not here. followRefreshState is the only pull-refresh state passed
                // down.
                followAndFansListPageContent(
                    pagerState = pagerState,
                    followRefreshState = followRefreshState,
                    followItems = followItems,
                    fansItems = fansItems,
                    cancelFollow = cancelFollow,
                    followFans = followFans,
                    cancelFollowFans = cancelFollowFans,
                    toUserCenter = toUserCenter
                )
            }
        }
    )
}
