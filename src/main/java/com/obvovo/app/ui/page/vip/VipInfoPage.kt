/*
 * Builds the wallet and VIP purchase screens in Compose, plus an older single-list VIP page that
 * renders fixed text behind a loading surface. VipInfoPageRoute reads StateFlows and selection
 * state from VipInfoViewModel and passes plain values and callbacks down to the private
 * VipInfoPage. That page puts a two-page HorizontalPager under a tab title: page 0 is
 * WalletContent (coin packages) and page 1 is VipContent (VIP packages, rights, agreement link).
 * Pager position and the model's current tab stay linked through a snapshotFlow, and a broadcast
 * receiver asks the model for a payment result once a trade number arrives.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.R
import com.obvovo.app.model.CoinInfoModel
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.WhiteAppBar
import com.obvovo.app.utils.formatPrice
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.launch

/**
 * Screen addressed by id: LoadingSurface loads by that id, and on failure offers a back button.
 * Once loaded, it shows a static list whose texts and prices are written inline; the loaded value
 * passed to the content lambda is ignored (`_`).
 */
@Composable
fun VipInfoPage(id: String) {
    // Taken from the composition local once and used by both the error button and the close icon,
    // so both pop the same back stack.
    val navController = LocalNavController.current

    // errorButton is the slot LoadingSurface shows in its error state; here it is a "返回" button
    // that pops one destination.
    LoadingSurface(id, errorButton = {
        Button({
            navController.navigateUp()
        }) {
            Text("返回")
        }
    }) { _ ->
        LazyColumn(
            Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {

            // Top bar as a transparent ListItem, so the list background shows through: close icon
            // leading, title centred in the headline, a record text button trailing.
            item {
                // Clipped to the theme's medium shape so the ListItem's pressed state follows
                // rounded corners.
                ListItem(
                    leadingContent = {
                        IconButton({
                            navController.navigateUp()
                        }) {
                            Icon(Icons.Default.Close, null)
                        }
                    },
                    headlineContent = {
                        Text(
                            "VIP",
                            style = MaterialTheme.typography.headlineSmall
                        )
                    },
                    modifier = Modifier.clip(MaterialTheme.shapes.medium),
                    trailingContent = {
                        TextButton({}) {
                            Text("记录", color = Color(0xFF333333), fontSize = 14.sp)
                        }
                    },
                    colors = ListItemDefaults.colors(
                        containerColor = Color.Transparent,
                    )
                )
            }
            // Membership card: a Box with a vertical peach gradient holds the card content and, on
            // top, a corner badge aligned to TopEnd.
            item {
                // Padding comes before clip and background, so the 15dp margin stays outside the
                // gradient and the rounded clip applies only to the inner area.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .clip(MaterialTheme.shapes.large)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFffd6af),
                                    Color(0xFFffeee4),
                                )
                            )
                        )
                ) {
                    // The bottom padding is 30dp against 20dp on the other sides, which gives the
                    // price row more space under it; spacedBy puts 10dp between each child.
                    Column(
                        Modifier.padding(20.dp, 20.dp, 20.dp, 30.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Header row of the card: plan name in the headline, a half-transparent
                        // subtitle under it, and the membership status text trailing.
                        ListItem(
                            headlineContent = {
                                Text(
                                    "大会员",
                                    style = MaterialTheme.typography.titleLarge
                                )
                            },
                            supportingContent = {
                                Text(
                                    "200万投币券",
                                    color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                                    fontSize = 14.sp
                                )
                            },
                            trailingContent = {
                                Text("未开通", style = MaterialTheme.typography.titleLarge)
                            }
                        )
                        // Separates the header from the two benefit rows below.
                        Divider()
                        ListItem(
                            headlineContent = {
                                Text("200TB云盘空间", fontSize = 14.sp)
                            },
                            leadingContent = {
                                Icon(Icons.Default.Cloud, null)
                            }
                        )
                        ListItem(
                            headlineContent = {
                                Text("专属服务", fontSize = 14.sp)
                            },
                            leadingContent = {
                                Icon(Icons.Default.Handyman, null)
                            }
                        )
                        // Price and action row; the end padding of 5dp keeps the button off the
                        // card's right edge.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(end = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the price column take all the width the button
                            // leaves, so the button sits at the right end.
                            Column(
                                Modifier.weight(1f),
                            ) {
                                Text("- / 月")
                                Text(
                                    "91.33元  原价93.0元",
                                    color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                                    fontSize = 12.sp
                                )
                            }
                            // Label "充值"; onClick is empty here, so pressing it does nothing.
                            ElevatedButton(content = {
                                Text("充值", fontSize = 16.sp)
                            }, onClick = {},)
                        }
                    }

                    // 角标
                    Text(
                        "加入即领取时长",
                        Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = CornerSize(0.dp),
                                    topEnd = MaterialTheme.shapes.medium.topEnd,
                                    bottomEnd = CornerSize(0.dp),
                                    bottomStart = CornerSize(40.dp)
                                )
                            )
                            .background(Color(0xFFf7ddc3))
                            .padding(10.dp, 5.dp, 15.dp, 5.dp)
                            .align(Alignment.TopEnd),
                        color = Color(0xFF760300),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Section title above the hint text.
            item {
                Text(
                    "充值方式",
                    Modifier.padding(start = 15.dp, top = 20.dp, bottom = 10.dp),
                    color = Color(0xFF333333),
                    fontSize = 15.sp,
                )
            }

            // Indented 30dp, twice the 15dp of the section titles, with 47% alpha on near-black,
            // which makes it a secondary note.
            item {
                Text(
                    "无自动续费，请放心购买",
                    Modifier.padding(start = 30.dp, top = 20.dp, bottom = 20.dp),
                    color = Color(0xFF010101).copy(alpha = 0.47f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Spacer used as a 10dp light-grey band across the full width; the 15dp top padding
            // sits outside the band because padding comes before height and background.
            item {
                Spacer(
                    Modifier
                        .padding(top = 15.dp)
                        .fillMaxWidth()
                        .height(10.dp)
                        .background(Color(0xFFF2F2F2))
                )
            }

            // Title of the package list that follows.
            item {
                Text(
                    "充值方式",
                    Modifier.padding(start = 15.dp, top = 20.dp, bottom = 10.dp),
                    color = Color(0xFF333333),
                    fontSize = 15.sp,
                )
            }
            // Each Pair is label to price, e.g. "3个月" to "58.33" gives a row titled "3个月" with
            // "58.33元  原价26.0元" under it.
            items(listOf("1个月" to "23.60", "3个月" to "58.33")) { month ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.large)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFffd6af),
                                    Color(0xFFfee8da),
                                )
                            )
                        )
                        .clickable {

                        }
                        .padding(10.dp, 15.dp, 5.dp, 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weighted column so the pay button on the right keeps its own width.
                    Column(
                        Modifier.weight(1f),
                    ) {
                        // Pair.first is the period label, drawn in dark brown.
                        Text(month.first, color = Color(0xFF932e02))
                        // Pair.second is placed in a template; the original-price part is the same
                        // literal in every row.
                        Text(
                            "${month.second}元  原价26.0元",
                            color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                            fontSize = 12.sp
                        )
                        // Badge text: clip and background come before wrapContentSize, with
                        // maxLines = 1 so it stays on a single line.
                        Text(
                            "5折优惠",
                            Modifier
                                .padding(top = 5.dp)
                                .clip(MaterialTheme.shapes.small)
                                .background(Color(0xFF932e02))
                                .wrapContentSize(),
                            color = Color.White,
                            fontSize = 12.sp,
                            maxLines = 1
                        )
                    }
                    // Label "支付"; onClick is empty.
                    ElevatedButton(content = {
                        Text("支付", fontSize = 16.sp)
                    }, onClick = {},)
                }
            }
        }
    }
}


/**
 * Entry point for the wallet/VIP screen: it collects model state with lifecycle awareness, creates
 * the pager, links pager and tabs, listens for the payment-success broadcast and shows the loading
 * dialog over the page. Navigation is left to the callers through the four lambdas.
 */
@Composable
fun VipInfoPageRoute(
    model: VipInfoViewModel = viewModel(),
    onBackClick: () -> Unit,
    toRecordList: () -> Unit,
    toUserVipAgreement: (url: String) -> Unit,
    toUserCoinAgreement: (url: String) -> Unit,
) {
    // Both infos start out as whatever the flows hold; a null model makes the matching page render
    // empty or partial (see VipContent and WalletContent).
    val vipInfo by model.vipInfoState.collectAsStateWithLifecycle()
    val coinInfo by model.coinInfoState.collectAsStateWithLifecycle()

    // remember keeps the model's state object itself; reading intValue below during composition is
    // what subscribes this route to selection changes.
    val selectVipPackage = remember { model.selectVipPackage }
    val selectCoinPackage = remember { model.selectCoinPackage }
    val selectPaymentType = remember { model.selectPaymentType }
    val selectCoinPaymentType = remember { model.selectCoinPaymentType }
    val loadingDialogUIState = remember { model.loadingDialogUIState }

    val scope = rememberCoroutineScope()
    // The current tab comes from the model, not from the pager; the pager pushes its page into the
    // model through the effect below.
    val currentTab by model.currentTab.collectAsStateWithLifecycle()

    // model.type picks the page to open on; null falls back to 0, the wallet page. Example: type 1
    // opens straight on the VIP page.
    val initialPage = model.type ?: 0
    // pageCount is fixed at 2, matching the two branches in the private VipInfoPage and the two
    // default tabs in TitleTab.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { 2 })

    // Keyed on pagerState, so the collector starts once and restarts only if a new pager state is
    // created.
    LaunchedEffect(pagerState) {
        // snapshotFlow emits each change of currentPage, whether from a swipe or from
        // animateScrollToPage, so the model's tab always follows the visible page; flows skip
        // repeated equal values.
        snapshotFlow { pagerState.currentPage }.collect {
            model.onChangeTab(it)
        }
    }

    // The action is checked again inside onActionEvent, so any other intent delivered here is ignored.
    AppBroadcastReceiver(
        actions = arrayOf("com.obvovo.app.ACTION_WECHAT_PAY_SUCCESS"),
        onActionEvent = { intent ->
            if (intent.action == "com.obvovo.app.ACTION_WECHAT_PAY_SUCCESS") {
                // Nothing happens if the intent carries no "tradeNo" extra; otherwise the model
                // queries the payment result for that trade number.
                intent.getStringExtra("tradeNo")?.let { tradeNo ->
                    model.queryPayResult(tradeNo)
                }
            }
        },
    )

    // Selections are passed as plain Int values and model methods as references. Both the VIP pay
    // button and the wallet recharge button call model::onPayClick.
    VipInfoPage(
        onBackClick = onBackClick,
        vipInfoModel = vipInfo,
        selectVipPackage = selectVipPackage.intValue,
        onSelectVipPackage = model::onSelectVipPackage,
        selectPaymentType = selectPaymentType.intValue,
        onSelectPayment = model::onSelectPaymentType,
        onPayClick = model::onPayClick,
        onRecordClick = toRecordList,
        toUserVipAgreement = toUserVipAgreement,
        selectTab = currentTab,
        onTabClick = { index ->
            scope.launch {
                // Tab clicks only move the pager; the snapshotFlow collector then reports the new
                // page to the model, which updates currentTab and with it the tab indicator.
                pagerState.animateScrollToPage(index)
            }
        },
        pagerState = pagerState,
        coinInfo = coinInfo,
        selectCoinPackage = selectCoinPackage.intValue,
        onSelectCoinPackage = model::onSelectCoinPackage,
        selectCoinPaymentType = selectCoinPaymentType.intValue,
        onSelectCoinPayment = model::onSelectCoinPaymentType,
        onRechargeClick = model::onPayClick,
        toUserCoinAgreement = toUserCoinAgreement,
    )

    // Drawn after the page so the dialog's UI state, held by the model, controls a dialog above
    // the content.
    LoadingDialog(loadingDialogUIState)
}

/**
 * Stateless layout of the screen: every value arrives as a parameter and every action goes out
 * through a callback, which lets PreviewPage render it without a view model. Scaffold puts the tab
 * title and record button in the top bar and the two-page pager in the body.
 */
@Composable
private fun VipInfoPage(
    onBackClick: () -> Unit,
    vipInfoModel: VipInfoModel?,
    selectVipPackage: Int,
    onSelectVipPackage: (index: Int) -> Unit,
    selectPaymentType: Int,
    onSelectPayment: (index: Int) -> Unit,
    onPayClick: () -> Unit,
    onRecordClick: () -> Unit,
    toUserVipAgreement: (url: String) -> Unit,
    selectTab: Int,
    onTabClick: (Int) -> Unit,
    pagerState: PagerState,
    coinInfo: CoinInfoModel?,
    selectCoinPackage: Int,
    onSelectCoinPackage: (index: Int) -> Unit,
    selectCoinPaymentType: Int,
    onSelectCoinPayment: (index: Int) -> Unit,
    toUserCoinAgreement: (url: String) -> Unit,
    onRechargeClick: () -> Unit,
) {
    // White container behind both pages; the app bar's title slot holds the tabs instead of text.
    Scaffold(
        topBar = {
            WhiteAppBar(
                title = {
                    TitleTab(
                        selectedTab = selectTab,
                        onTabClick = onTabClick,
                    )
                },
                backClick = onBackClick,
            ) {
                // Trailing action of the app bar; the click goes straight to the record-list
                // navigation.
                IconButton(onClick = onRecordClick) {
                    Icon(imageVector = Icons.Default.List, contentDescription = "")
                }
            }
        },
        containerColor = Color.White,
    ) {
        // Content receives the Scaffold's inner padding, so the pager starts below the top bar.
        Content(paddingValues = it) {
            //第0页钱包，第1页VIP
            HorizontalPager(state = pagerState) { page ->
                if (page == 0) {
                    // Wallet page gets only the coin model and the coin selections; VIP selections
                    // are never passed to it.
                    WalletContent(
                        model = coinInfo,
                        selectCoinPackage = selectCoinPackage,
                        onSelectCoinPackage = onSelectCoinPackage,
                        selectCoinPaymentType = selectCoinPaymentType,
                        onSelectCoinPayment = onSelectCoinPayment,
                        toUserCoinAgreement = toUserCoinAgreement,
                        onRechargeClick = onRechargeClick,
                    )
                } else {
                    // Any page other than 0 shows the VIP content; with pageCount 2 that is page
                    // 1.
                    VipContent(
                        model = vipInfoModel,
                        selectVipPackage = selectVipPackage,
                        onSelectVipPackage = onSelectVipPackage,
                        selectPaymentType = selectPaymentType,
                        onSelectPayment = onSelectPayment,
                        onPayClick = onPayClick,
                        toUserVipAgreement = toUserVipAgreement,
                    )
                }
            }
        }
    }
}



/**
 * Wallet page as one LazyColumn: header, a row of coin packages, payment channel list, recharge
 * block and consumption notes. A null model still shows the channel title and an empty package
 * row; the channel list falls back to empty.
 */
@Composable
private fun WalletContent(
    modifier: Modifier = Modifier,
    model: CoinInfoModel?,
    selectCoinPackage: Int,
    onSelectCoinPackage: (index: Int) -> Unit,
    selectCoinPaymentType: Int,
    onSelectCoinPayment: (index: Int) -> Unit,
    toUserCoinAgreement: (url: String) -> Unit,
    onRechargeClick: () -> Unit,
) {
    // Only the caller's modifier is applied; none is passed from VipInfoPage, so the default is
    // used.
    LazyColumn(
        modifier = modifier,
    ) {
        //钱包头部
        item {
            // Given the nullable model as is; how the header handles null is up to walletHeader.
            walletHeader(model = model)
        }

        //钱包钻石包
        item {
            // Packages are laid out in a plain Row, not a lazy row, with each card a fixed 110dp
            // wide.
            Row {
                // The selection is an index match, e.g. selectCoinPackage 1 highlights the second
                // package; an index outside the list highlights none. The price shown is
                // discountPrice passed through formatPrice, and tag is always null, so coin cards
                // never get a badge.
                model?.coinPackages?.forEachIndexed { index, item ->
                    CoinPackageItem(
                        selected = index == selectCoinPackage,
                        diamond = item.coinNum,
                        payPrice = formatPrice(item.discountPrice),
                        tag = null,
                        onClick = { onSelectCoinPackage(index) },
                    )
                }
            }
        }

        item {
            PaymentChannelTitle()
        }

        // Each channel is chosen by its position in the list; the click reports that index, not
        // the channel type.
        itemsIndexed(model?.paymentChannels ?: emptyList()) { index, item ->
            PaymentChannelItem(
                selected = index == selectCoinPaymentType,
                itemClick = { onSelectCoinPayment(index) },
                type = item.type,
            )
        }

        //钱包底部
        item {
            // RechargeItem returns a value that is called with the item's LazyItemScope receiver
            // (`this`), which emits the recharge UI inside this item.
            RechargeItem(
                onRechargeClick = onRechargeClick,
                coinInfo = model,
                toUserCoinAgreement = toUserCoinAgreement
            )(this)
        }
        item {
            // Same pattern: the returned value is invoked with the item scope.
            ConsumeDescItem(model)(this)
        }
    }
}

/**
 * VIP page: when the model is present it shows a scrolling list of header, package cards, rights
 * and payment channels, with a pay bar pinned at the bottom. When the model is null the Box stays
 * empty, so nothing at all is drawn.
 */
@Composable
private fun VipContent(
    modifier: Modifier = Modifier,
    model: VipInfoModel?,
    selectVipPackage: Int,
    onSelectVipPackage: (index: Int) -> Unit,
    selectPaymentType: Int,
    onSelectPayment: (index: Int) -> Unit,
    onPayClick: () -> Unit,
    toUserVipAgreement: (url: String) -> Unit,
) {
    Box(
        modifier = modifier,
    ) {
        // `!==` is an identity check against null; inside the branch the model is smart-cast to
        // non-null, which is why the members below are used without `?.`.
        if (null !== model) {
            // VIP页
            LazyColumn(
                contentPadding = PaddingValues(bottom = 120.dp),
            ) {
                // VipInfoHeaderItem(model) is used as a receiver, and its Content() is called
                // inside that scope.
                item {
                    with(VipInfoHeaderItem(model)) { Content() }
                }
                item {
                    Row {
                        // Cards show formatPrice of payPrice and originalPrice, with the original
                        // struck through in VipPackageItem; the tag comes from the data, and null
                        // or empty hides the badge.
                        model.vipPackagesList.forEachIndexed { index, item ->
                            VipPackageItem(
                                selected = index == selectVipPackage,
                                title = item.title,
                                payPrice = formatPrice(item.payPrice),
                                originalPrice = formatPrice(item.originalPrice),
                                tag = item.tag,
                                onClick = { onSelectVipPackage(index) },
                            )
                        }
                    }
                }
                item {
                    VipPackageDivider()
                }
                item {
                    vipFooter(model = model)
                }

                // One row per right, keyed by position since no key is given.
                items(model.vipRightsList) { item ->
                    VipRightsItem(
                        icon = item.icon,
                        title = item.title,
                        desc = item.desc,
                    )
                }

                item {
                    VipRightsDivider()
                }

                item {
                    PaymentChannelTitle()
                }
                // Same index-based selection as on the wallet page, but the index is checked
                // against selectPaymentType.
                itemsIndexed(model.paymentChannels) { index, item ->
                    PaymentChannelItem(
                        selected = index == selectPaymentType,
                        itemClick = { onSelectPayment(index) },
                        type = item.type,
                    )
                }
            }

            // Aligned to BottomCenter inside the Box, so it overlays the list; the list's 120dp
            // bottom content padding lets its last rows scroll out from under this bar.
            Column (
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(Color.White)
                    .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 6.dp)
            ) {
                // Full width and 48dp tall, black with white text; the click is passed straight to
                // onPayClick with no arguments, so the model decides what to pay from its own
                // selection state.
                ElevatedButton(
                    onClick = onPayClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color.Black,
                        contentColor = Color.White,
                    ),
                ) {
                    PayButtonText()
                }

                Spacer(modifier = Modifier.height(8.dp))

                //协议
                Text(
                    text = buildAnnotatedString {
                        append("成为会员即表示同意")
                        // Only the bracketed agreement title is clickable and coloured blue; a tap
                        // calls toUserVipAgreement with the model's vipAgreement URL.
                        withLink(
                            LinkAnnotation.Clickable(
                                tag = "",
                                linkInteractionListener = {
                                    toUserVipAgreement(model.vipAgreement)
                                },
                                styles = TextLinkStyles(style = SpanStyle(color = Color(0xFF1788E0)))
                            )
                        ) {
                            append("《会员服务协议》")
                        }
                    },
                    fontSize = 12.sp,
                )

                //注意事项
                Text(
                    text = "支付遇到问题，可联系客服微信：example_service",
                    fontSize = 12.sp,
                    color = Color.Gray,
                )
            }
        }
    }
}


/**
 * Tab strip shown as the app bar title, 180dp wide; selectedTab is expected to index into tabs,
 * which by default has two entries in pager order (wallet, then VIP).
 */
@Composable
private fun TitleTab(
    selectedTab: Int = 0,
    tabs: List<String> = listOf("钱包", "VIP会员"),
    onTabClick: (Int) -> Unit,
) {
    // The indicator uses matchContentSize, so the 3dp black bar spans the label text and not the
    // whole tab cell; the divider is zero-thickness and transparent, so no line shows under the
    // row.
    PrimaryTabRow(
        selectedTabIndex = selectedTab,
        modifier = Modifier.width(180.dp),
        containerColor = Color.Transparent,
        contentColor = Color.White,
        indicator = {
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(selectedTab, matchContentSize = true),
                height = 3.dp,
                color = Color.Black,
            )
        },
        divider = {
            HorizontalDivider(thickness = 0.dp, color = Color.Transparent)
        }
    ) {
        // Each Tab reports its own index; the caller decides what a click does, and here it
        // scrolls the pager.
        tabs.forEachIndexed { index, title ->
            val selected = selectedTab == index
            // Selected and unselected colours are set on the Tab, which passes them to the Text as
            // content colour, because the Text sets no colour of its own.
            Tab(
                selected = selected,
                onClick = { onTabClick.invoke(index) },
                modifier = Modifier.height(40.dp),
                selectedContentColor = Color.Black,
                unselectedContentColor = Color(0xFFB1B1B1),
                content = {
                    Text(
                        text = title,
                        style = TextStyle(
                            fontSize = 15.sp,
                        ),
                    )
                }
            )
        }
    }
}

/**
 * One selectable payment row: a fixed 30dp icon, a label from the channel type, and a red check
 * icon when selected. The whole full-width row is the click target.
 */
@Composable
internal fun PaymentChannelItem(
    selected: Boolean,
    itemClick: () -> Unit,
    type: String,
) {
    // Maps known channel codes to display names; any other code is shown as is, e.g. "unionpay" is
    // displayed as "unionpay".
    val name = when (type) {
        "weixin" -> "微信"
        "alipay" -> "支付宝"
        else -> type
    }
    // clickable sits on the outer Box after background, so the ripple covers the whole white row,
    // padding included.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .clickable { itemClick() },
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 15.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // tint = Color.Unspecified draws the image in its own colours instead of tinting it
            // with the content colour.
            Icon(
                painter = painterResource(R.mipmap.ic_payment_wechat),
                contentDescription = "",
                modifier = Modifier.size(30.dp),
                tint = Color.Unspecified
            )

            Text(
                text = name, modifier = Modifier
                    .padding(start = 12.dp)
                    .weight(1f),
                color = Color(0xFF333333),
                fontSize = 15.sp,
            )

            // Without selection nothing takes this end slot, and the weighted label keeps the row
            // width unchanged.
            if (selected) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFFFE3839)
                )
            }
        }
    }
}

/**
 * Row for one VIP right: a 52dp image loaded from the icon URL, then a bold title above a grey
 * description.
 */
@Composable
private fun VipRightsItem(
    icon: String,
    title: String,
    desc: String,
) {
    Row(
        modifier = Modifier.padding(15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Image here is the app's own composable that takes a url, not the Compose foundation
        // Image.
        Image(
            url = icon,
            modifier = Modifier.size(52.dp),
        )

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier,
        ) {
            Text(
                text = title,
                color = Color(0xFF333333),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = desc,
                color = Color(0xFF9B9494),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Selectable coin package card. The outer Box is 145dp tall and the bordered card is 140dp with a
 * 5dp top offset, so an optional tag drawn at the Box's top-left sits over the card's top edge.
 */
@Composable
private fun CoinPackageItem(
    selected: Boolean,
    diamond: Int,
    payPrice: String,
    tag: String?,
    onClick: () -> Unit,
) {
    // Remembered per card so the clickable keeps one interaction source across recompositions;
    // with indication = null it shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The whole 110×145dp area, tag included, is the click target.
    Box(
        modifier = Modifier
            .size(width = 110.dp, height = 145.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
    ) {
        // The border is drawn before the background in the modifier chain; both use the same 10dp
        // rounded shape, and selection switches both colours.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(top = 5.dp)
                .size(width = 110.dp, height = 140.dp)
                .border(
                    width = 2.dp, shape = RoundedCornerShape(10.dp), color = Color(
                        if (selected) 0xFFD2A26B else 0xFFEBE3C5
                    )
                )
                .background(
                    color = Color(if (selected) 0xFFFDF7E7 else 0xFFFFFFFF),
                    shape = RoundedCornerShape(10.dp)
                ),
        ) {
            // Amount in large bold with a small unit suffix, e.g. diamond = 60 shows "60 钻".
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    ) {
                        append("$diamond")
                    }

                    withStyle(
                        style = SpanStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    ) {
                        append(" 钻")
                    }
                },
                color = if (selected) Color(0xFF7B3810) else Color(0xFFD5AC84),
                fontSize = 14.sp,
            )

            Spacer(modifier = Modifier.height(10.dp))
            // Currency sign in 12sp before the formatted price in 20sp bold; the colour switches
            // to red when selected.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontSize = 12.sp)) {
                        append("￥")
                    }
                    withStyle(
                        style = SpanStyle(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    ) {
                        append(payPrice)
                    }
                },
                color = Color(if (selected) 0xFFFE0606 else 0xFFE4BA94),
            )
        }

        // Both null and "" hide the tag; only a non-empty string is drawn.
        if (!tag.isNullOrEmpty()) {
            Text(
                text = tag,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFDAAB85),
                                Color(0xFFF8DCB3)
                            ),
                            start = Offset(0f, 100f),
                            end = Offset(100f, 0f)
                        ),
                        shape = RoundedCornerShape(topStart = 10.dp, bottomEnd = 10.dp)
                    )
                    .padding(horizontal = 7.dp, vertical = 3.dp),
                color = Color(0xFF7B3810),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Selectable VIP package card. Its layout matches CoinPackageItem, except that the text shows a
 * title, a 28sp pay price and a struck-through original price.
 */
@Composable
internal fun VipPackageItem(
    selected: Boolean,
    title: String,
    payPrice: String,
    originalPrice: String,
    tag: String?,
    onClick: () -> Unit,
) {
    // Remembered per card, and paired with indication = null, so a tap gives no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(width = 110.dp, height = 145.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(top = 5.dp)
                .size(width = 110.dp, height = 140.dp)
                .border(
                    width = 2.dp, shape = RoundedCornerShape(10.dp), color = Color(
                        if (selected) 0xFFD2A26B else 0xFFEBE3C5
                    )
                )
                .background(
                    color = Color(if (selected) 0xFFFDF7E7 else 0xFFFFFFFF),
                    shape = RoundedCornerShape(10.dp)
                ),
        ) {
            // Period title in brown when selected, pale gold otherwise.
            Text(
                text = title,
                color = if (selected) Color(0xFF7B3810) else Color(0xFFD5AC84),
                fontSize = 14.sp,
            )

            // e.g. payPrice "15.00" shows "￥15.00" with the number at 28sp.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontSize = 12.sp)) {
                        append("￥")
                    }
                    withStyle(
                        style = SpanStyle(
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    ) {
                        append(payPrice)
                    }
                },
                color = if (selected) Color(0xFFFE0606) else Color(0xFFE4BA94),
            )

            Spacer(modifier = Modifier.height(6.dp))

            // Original price with a line through it, in the same colour as the pay price.
            Text(
                text = "￥$originalPrice",
                color = if (selected) Color(0xFFFE0606) else Color(0xFFE4BA94),
                fontSize = 14.sp,
                textDecoration = TextDecoration.LineThrough,
            )
        }

        // Preview calls pass "", so their cards show no badge.
        if (!tag.isNullOrEmpty()) {
            Text(
                text = tag,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFDAAB85),
                                Color(0xFFF8DCB3)
                            ),
                            start = Offset(0f, 100f),
                            end = Offset(100f, 0f)
                        ),
                        shape = RoundedCornerShape(topStart = 10.dp, bottomEnd = 10.dp)
                    )
                    .padding(horizontal = 7.dp, vertical = 3.dp),
                color = Color(0xFF7B3810),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Design-time preview of the single rows and of the pay bar, built with literal values and no view
 * model.
 */
@Preview
@Composable
private fun PreviewItem() {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(10.dp)
    ) {
        // One selected and one unselected card, so both colour schemes can be compared.
        VipPackageItem(true, "1个月", "15.00", "30.00", "") {}
        VipPackageItem(false, "1个月", "0.01", "40.00", "") {}

        VipRightsItem("", "视频播放不限量", "点亮标识")
        VipRightsItem("", "去广告免打扰", "点亮标识")
        PaymentChannelItem(true, {}, "weixin")

        Column (
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 24.dp, vertical = 20.dp)
        ) {
            ElevatedButton(
                onClick = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = Color.Black,
                    contentColor = Color.White,
                ),
            ) {
                PayButtonText()
            }

            Spacer(modifier = Modifier.height(8.dp))

            //协议
            val text = buildAnnotatedString {
                // The same agreement text as on the VIP page, but its link only shows a toast.
                append("成为会员即表示同意")
                val styles = TextLinkStyles(style = SpanStyle(color = Color(0xFF1788E0)))
                // The listener is remembered, so the same instance is kept across recompositions
                // of the preview.
                val linkInteractionListener = remember {
                    LinkInteractionListener { ToastUtils.showLong("click") }
                }
                // Here styles and the listener are passed by position after the tag, against the
                // named arguments used in VipContent.
                withLink(LinkAnnotation.Clickable(tag = "", styles, linkInteractionListener)) {
                    append("《会员服务协议》")
                }
            }
            Text(text = text, fontSize = 14.sp)

            Spacer(modifier = Modifier.height(10.dp))
            //注意事项
            Text(
                text = "支付遇到问题，可联系客服微信：example_service",
                fontSize = 12.sp,
                color = Color.Gray,
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp, bottom = 15.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "支付遇到问题，可联系客服微信：example_service",
                    fontSize = 12.sp,
                    color = Color.Gray,
                )
            }
        }
    }
}

/**
 * Preview of the full screen with both models null and selectTab 0, so the wallet page shows
 * without data.
 */
@Preview
@Composable
private fun PreviewPage() {
    // rememberPagerState starts on page 0, matching selectTab = 0.
    VipInfoPage(
        onBackClick = {},
        vipInfoModel = null,
        selectVipPackage = 1,
        onSelectVipPackage = {},
        selectPaymentType = 0,
        onSelectPayment = {},
        onPayClick = {},
        onRecordClick = {},
        toUserVipAgreement = {},
        selectTab = 0,
        onTabClick = {},
        pagerState = rememberPagerState(pageCount = { 2 }),
        coinInfo = null,
        selectCoinPackage = 0,
        onSelectCoinPackage = {},
        selectCoinPaymentType = 0,
        onSelectCoinPayment = {},
        toUserCoinAgreement = {},
        onRechargeClick = {},
    )
}
