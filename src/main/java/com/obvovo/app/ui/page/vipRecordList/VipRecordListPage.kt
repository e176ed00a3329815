/*
 * Shows a paged, pull-to-refresh list of records in which each row is drawn as either a VIP
 * purchase card or a diamond card. VipRecordListPageRoute collects the view model's pager into
 * LazyPagingItems. It derives the spinner flag from the refresh load state and hands
 * items.refresh() down as the refresh action. VipRecordListPage is stateless: it lays out the
 * scaffold, app bar and list, and sends each loaded record to VipContent or CoinContent by
 * isVip(). PreviewPage drives the same page with a fixed PagingData list and a forced refreshing
 * flag.
 */
package com.obvovo.app.ui.page.vipRecordList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.CoinRecordInfoModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.obvovo.app.utils.formatPrice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun VipRecordListPageRoute(
    model: VipRecordListViewModel = viewModel(),
    onBackClick: () -> Unit,
) {
    // The pager flow is collected here, so paging, retries and refresh all go through this one
    // LazyPagingItems instance; the list and the refresh callback below both use it.
    val items = model.pager.collectAsLazyPagingItems()
    // This flag is never set by the refresh callback itself, only by the load-state collector
    // below, so the spinner follows what the pager is actually doing.
    var isRefreshing by remember { mutableStateOf(false) }
    val refreshState = rememberPullToRefreshState()

    // Keyed on items, so the collector is cancelled and restarted if a different LazyPagingItems
    // instance comes back from collectAsLazyPagingItems.
    LaunchedEffect(key1 = items) {
        // snapshotFlow turns the Compose-state read of the refresh load state into a Flow that
        // emits whenever that state changes.
        snapshotFlow { items.loadState.refresh }
            .distinctUntilChanged()
            .collect {
                // Only Loading turns the spinner on; NotLoading and Error both turn it off, so a
                // failed refresh also stops the indicator. For example: a pull calls
                // items.refresh(), refresh becomes Loading and the flag goes true; when the page
                // arrives, refresh becomes NotLoading and the flag goes false.
                isRefreshing = it == LoadState.Loading
            }
    }

    // The trailing lambda is the onRefresh parameter.
    VipRecordListPage(onBackClick, items, isRefreshing, refreshState) {
        items.refresh()
    }
}


/**
 * Takes all of its state as parameters, so the route and the preview can drive it with different
 * sources.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun VipRecordListPage(
    onBackClick: () -> Unit,
    items: LazyPagingItems<CoinRecordInfoModel>,
    isRefreshing: Boolean,
    refreshState: PullToRefreshState,
    onRefresh: () -> Unit
) {
    // The light grey container colour fills the space around the white cards drawn by the row
    // composables.
    Scaffold(
        topBar = {
            WhiteAppBar("记录", onBackClick)
        },
        containerColor = Color(0xFFF7F7F7)
    ) {
        // Scaffold inner padding is handed on, so the list starts below the app bar.
        Content(
            paddingValues = it
        ) {
            // The custom indicator is given the same state and isRefreshing values as the box, so
            // the drawn spinner matches the box's refresh state; only its colours and top-centre
            // alignment differ from the default.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
                state = refreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = refreshState,
                        isRefreshing = isRefreshing,
                        modifier = Modifier
                            .align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = Color.Black,
                    )
                }
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp)
                ) {
                    // Rows read through the pager so rendering near the end triggers page loads.
                    // Slots that are not loaded yet come through as null.
                    this.items(count = items.itemCount) { index ->
                        val item = items[index]
                        // The null check must come first because isVip() cannot be called on a
                        // placeholder. A slot that is not loaded yet renders nothing at all.
                        when {
                            item == null -> {}
                            // Every non-VIP record falls to CoinContent, which then splits credit
                            // from everything else.
                            item.isVip() -> VipContent(model = item)
                            else -> CoinContent(model = item)
                        }
                    }
                }
            }
        }
    }
}


/**
 * Draws a white rounded card with a title, a divider and three label/value lines for a diamond
 * record, preceded by a 10dp spacer.
 */
@Composable
private fun CoinContent(
    model: CoinRecordInfoModel
) {
    Spacer(modifier = Modifier.height(10.dp))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(start = 12.dp, end = 12.dp)
    ) {
        // isCredit() picks the recharge wording; any record that is not a credit gets the
        // consumption wording, and the three labels below use the same test so all four texts
        // agree.
        Text(
            text = if (model.isCredit()) "钻石充值" else "钻石消费",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp, bottom = 12.dp),
            color = Color(0xFF303030),
            fontSize = 15.sp
        )

        HorizontalDivider(color = Color(0xFFE5E5E5))

        Spacer(modifier = Modifier.height(10.dp))

        // Each line pairs a label span drawn in this colour at 0.68 alpha and 13sp with a value
        // span at full colour and 15sp.
        val commonTextColor = Color(0xFF303030)

        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    append(if (model.isCredit()) "充值数量：" else "消费数量：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    // Float.toInt() truncates toward zero, so an amount of 12.9f shows as "12" and
                    // -3.7f shows as "-3"; VIP rows format the same field as money instead.
                    append(model.amount.toInt().toString())
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )


        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    append(if (model.isCredit()) "充值方式：" else "消费方式：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    // subTypeStr is shown here as the recharge or consumption method.
                    append(model.subTypeStr)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )


        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    append(if (model.isCredit()) "充值时间：" else "消费时间：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    // createdAt is appended exactly as stored, with no date parsing or formatting.
                    append(model.createdAt)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(22.dp))
    }
}

/**
 * Uses the same card layout as CoinContent, but with fixed labels, no credit/debit branching, and
 * the amount shown as a price.
 */
@Composable
private fun VipContent(
    model: CoinRecordInfoModel
) {
    Spacer(modifier = Modifier.height(10.dp))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(start = 12.dp, end = 12.dp)
    ) {
        Text(
            text = "VIP",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp, bottom = 12.dp),
            color = Color(0xFF303030),
            fontSize = 15.sp
        )

        HorizontalDivider(color = Color(0xFFE5E5E5))

        Spacer(modifier = Modifier.height(10.dp))

        val commonTextColor = Color(0xFF303030)

        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    // The same subTypeStr field that CoinContent shows as a method is labelled as
                    // the purchased duration here.
                    append("购买时长：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    append(model.subTypeStr)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )


        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    append("支付金额：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    // The amount goes through formatPrice and gets a yuan sign in front, rather
                    // than the integer truncation used for diamond amounts.
                    append("￥" + formatPrice(model.amount))
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )


        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor.copy(alpha = 0.68f),
                        fontSize = 13.sp
                    )
                ) {
                    append("支付时间：")
                }
                withStyle(
                    style = SpanStyle(
                        color = commonTextColor,
                        fontSize = 15.sp
                    )
                ) {
                    append(model.createdAt)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(22.dp))
    }
}


/**
 * Builds the page from static data with no view model or network involved.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun PreviewPage() {
    // PagingData.from wraps a fixed list, so every record is present immediately and no
    // placeholders or further page loads occur. The three samples carry the type strings "vip",
    // "debit" and "credit", one for each wording the rows can show.
    val items = MutableStateFlow(
        PagingData.from(
            listOf(
                CoinRecordInfoModel(
                    12f,
                    "2023.12.12 12：12",
                    0,
                    "会员套餐-1个月",
                    "会员套餐-1个月",
                    "会员套餐-1个月",
                    "vip",
                    0
                ),
                CoinRecordInfoModel(
                    5f,
                    "2023.12.12 12：12",
                    0,
                    "下载图片",
                    "下载图片",
                    "下载图片",
                    "debit",
                    0
                ),
                CoinRecordInfoModel(
                    20f,
                    "2023.12.12 12：12",
                    0,
                    "钻石充值",
                    "钻石充值",
                    "钻石充值",
                    "credit",
                    0
                ),
            ),

            )
    ).collectAsLazyPagingItems()

    // isRefreshing is passed as true, so the indicator is shown spinning, and the refresh callback
    // does nothing.
    VipRecordListPage(
        {},
        items,
        true,
        rememberPullToRefreshState()
    ) {

    }
}
