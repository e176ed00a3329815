/*
 * Builds the home screen: a transparent top bar with a three-tab selector over a nested navigation
 * graph of article pagers, plus the login dialogs and the one-tap carrier login page.
 * HomeV3PageRoute owns the nav controller and links it to the view model. A tab click only
 * navigates; the current route is then reported back through changeTab, so the highlighted tab
 * follows the back stack rather than the click. Login starts from toLogin, which opens the login
 * dialog. It continues through app broadcasts that the route listens for, which close dialogs and
 * pass tokens or codes to the view model. showLoginPage configures and opens the RichAuth one-tap
 * page on its own and reports results through its callbacks.
 */
package com.obvovo.app.ui.page.homeV3

import android.app.Activity
import android.content.Context
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.obvovo.app.R
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.LocalHasNewFollowArticle
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoginDialog
import com.obvovo.app.ui.page.dialog.PhoneLoginDialog
import com.obvovo.app.ui.page.homeV2.articlePager.ArticlePagerPageRoute
import com.obvovo.app.ui.page.homeV2.articlePager.ArticlePagerViewModel
import com.obvovo.app.ui.page.homeV2.articlePager.ViewModelFactory
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.ui.view.Content
import com.obvovo.app.utils.Config
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.tencent.android.tpush.XGPushConfig
import org.json.JSONObject

/**
 * The route's view model defaults to the nearest owner's store. The explicit viewModelStoreOwner
 * is only passed down, so the per-tab pager view models live in that shared store.
 */
@Composable
fun HomeV3PageRoute(
    model: HomeV3ViewModel = viewModel(),
    viewModelStoreOwner: ViewModelStoreOwner,
    toUserCenter: (userId: Long) -> Unit,
    toMessage: () -> Unit,
    toAgree: (title: String) -> Unit,
    toSearch: () -> Unit,
    toCamera: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toRecommendCategory: () -> Unit,
    toVip: () -> Unit,
    toAppService: () -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit
) {
    // With enabled set to false this handler never intercepts a back press. Back goes to the next
    // handler, and model.onBackClick is not called from here.
    BackHandler(enabled = false, onBack = model::onBackClick)
    val selectedTab = model.selectedTab.collectAsStateWithLifecycle()
    val navController = rememberNavController()
    val currentRoute = navController.currentBackStackEntryAsState()
    val systemUiController = rememberSystemUiController()
    // The dialog states are read from the view model once and remembered. The broadcast handlers,
    // the login click and the dialogs below therefore all act on the same instances across
    // recompositions.
    val loadingUIState = remember { model.loadingUIState }
    val phoneLoginDialogUIState = remember { model.phoneLoginDialogUIState }
    val loginDialogUIState = remember { model.loginDialogUIState }
    val context = LocalContext.current
    val loginUser = LocalLoginUser.current
    // Keyed on a constant, so it runs once each time the route enters composition. Both system
    // bars become transparent, and the false darkIcons arguments ask for light icons to match the
    // white top bar content.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            false
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent,
            false,
            false
        )
    }
    // Reruns on every back stack change and maps the route to a tab index and a refresh. Discovery
    // refreshes only the new-follow flag, recommendation refreshes the unread count and the flag,
    // and follow refreshes only the unread count. A null entry or an unlisted route changes
    // nothing.
    LaunchedEffect(currentRoute.value) {
        currentRoute.value?.destination?.route?.let {
            when (it) {
                "/home/discovery" -> {
                    model.changeTab(0)
                    model.getHasNewFollowArticle()
                }

                "/home/recommendation" -> {
                    model.changeTab(1)
                    model.getUnReadMsgCount()
                    model.getHasNewFollowArticle()
                }

                "/home/follow" -> {
                    model.changeTab(2)
                    model.getUnReadMsgCount()
                }
            }
        }
    }
    // Runs at start and whenever the logged-in user changes; with no user (null) it does nothing.
    // For a user it loads the profile and starts IM. It then uploads the push token only if the
    // push SDK already returns one; a null token is skipped and not retried here.
    LaunchedEffect(loginUser) {
        if (loginUser != null) {
            model.getLoginUserInfo(loginUser.uid)
            model.initIM()
            // 获取推送的token
            val token = XGPushConfig.getToken(context)
            if (token != null) model.uploadPushToken(token)
        }
    }
    // The login steps report back through these action strings. A missing token, carrier or code
    // extra is passed on as an empty string rather than skipped, so the view model is called
    // either way.
    AppBroadcastReceiver(
        actions = arrayOf(
            "com.obvovo.app.ACTION_AUTH_LOGIN_SUCCESS",
            "com.obvovo.app.ACTION_LOGIN_BY_PHONE",
            "com.obvovo.app.ACTION_CANCEL_LOADING",
            "com.obvovo.app.ACTION_WECHAT_AUTH_SUCCESS"
        ),
        onActionEvent = { intent ->
            when (intent.action) {
                "com.obvovo.app.ACTION_AUTH_LOGIN_SUCCESS" -> {
                    val token = intent.getStringExtra("token") ?: ""
                    val carrier = intent.getStringExtra("carrier") ?: ""
                    model.onLoginByAuth(token, carrier)
                }

                "com.obvovo.app.ACTION_LOGIN_BY_PHONE" -> {
                    // The loading dialog that the phone login click opened is closed first, so it
                    // is not left stacked under the phone-number dialog.
                    loadingUIState.cancel()
                    phoneLoginDialogUIState.show()
                }

                "com.obvovo.app.ACTION_CANCEL_LOADING" -> {
                    loadingUIState.cancel()
                }

                "com.obvovo.app.ACTION_WECHAT_AUTH_SUCCESS" -> {
                    // The login dialog is dismissed before the code is handed over, so it closes
                    // whether or not the login then succeeds.
                    loginDialogUIState.cancel()
                    val code: String = intent.getStringExtra("code") ?: ""
                    model.onLoginByWechatAuth(code)
                }

                else -> {}
            }
        }
    )
    // Clicking the tab that is already selected does nothing, except on tab 1, which opens the
    // recommendation category. Example: selected 1, click 1 calls toRecommendCategory; selected 1,
    // click 0 navigates to discovery, and the tab switches once the route effect sees the new
    // entry.
    val onTabSelectChange: (Int) -> Unit = { index ->
        if (index == selectedTab.value) {
            if (index == 1) {
                // 重复点击推荐跳转到推荐分类
                toRecommendCategory()
            }
        } else {
            when (index) {
                0 -> {
                    navController.navigate(route = "/home/discovery") {
                        launchSingleTop = true
                        // Pop up backstack to the first destination and save state. This makes going back
                        // to the start destination when pressing back in any other bottom tab
                        // save state and restore state whenever you navigate to and from start destination
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        // Restore state when navigating to and from start destination
                        restoreState = true
                    }
                }

                1 -> {
                    // Recommendation is the graph's start destination, so popUpTo clears
                    // everything above it. launchSingleTop then reuses that entry instead of
                    // stacking a second one.
                    navController.navigate(route = "/home/recommendation") {
                        launchSingleTop = true
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        restoreState = true
                    }
                }

                // Same navigation options as the other tabs. An index outside 0 to 2 falls to the
                // empty branch and is ignored.
                2 -> {
                    navController.navigate(route = "/home/follow") {
                        launchSingleTop = true
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        restoreState = true
                    }
                }

                else -> {}
            }
        }
    }
    // Every toLogin in the page opens the one shared login dialog. The selected tab and the nav
    // controller are owned here and passed down, so the page itself holds no tab state.
    HomeV3Page(
        viewModelStoreOwner = viewModelStoreOwner,
        searchClick = toSearch,
        cameraClick = toCamera,
        toLogin = { loginDialogUIState.show() },
        selectedTab = selectedTab.value,
        onTabSelectChange = onTabSelectChange,
        navController = navController,
        toUserCenter = toUserCenter,
        toReport = toReport,
        toMessage = toMessage,
        toVip = toVip,
        toAppService = toAppService,
        toReportComment = toReportComment
    )
    LoadingDialog(uiState = loadingUIState)
    PhoneLoginDialog(
        uiState = phoneLoginDialogUIState,
        agreeClick = toAgree
    )
    // The first argument of agreementClick is dropped; only the link is forwarded to toAgree.
    LoginDialog(
        uiState = loginDialogUIState,
        agreementClick = { _, link -> toAgree(link) },
        wechatLoginClick = { WXFactory.authLogin() },
        phoneLoginClick = {
            if (context is Activity) {
                // Pre-login needs an Activity, so with any other context the button does nothing.
                // The loading dialog stays up until it is cancelled; the broadcast handlers above
                // cancel it, and the callback receives the same dialog states and the view model.
                loadingUIState.show()
                RichAuth.getInstance().preLogin(
                    context,
                    HomeV3PageRouteCallback(
                        loadingUIState,
                        loginDialogUIState,
                        context,
                        model,
                        phoneLoginDialogUIState
                    )
                )
            }
        }
    )
}

/**
 * 弹出登录界面的方法
 */
fun showLoginPage(
    activity: Activity,
    onAuthSuccess: (token: String, carrier: String) -> Unit,
    phoneLoginClick: () -> Unit
) {
    // Builds the one-tap page from a custom layout, then starts RichAuth login with it; results
    // arrive only through the TokenCallback. The screen width read here is used as the login
    // button width.
    val screenWidth = ScreenUtils.getScreenWidth()
    val view = activity
        .layoutInflater
        .inflate(R.layout.dialog_auth, null, false)
    // findViewById can return null, in which case no listener is attached. The other-way text
    // closes the one-tap page before calling phoneLoginClick, so the caller's next dialog is not
    // left behind it.
    view.findViewById<TextView>(R.id.tv_other)?.apply {
        setOnClickListener {
            RichAuth.getInstance().closeOauthPage()
            phoneLoginClick()
        }
    }
    // The close button only dismisses the one-tap page; neither callback parameter is called.
    view.findViewById<ImageButton>(R.id.btn_close)?.apply {
        setOnClickListener {
            RichAuth.getInstance().closeOauthPage()
        }
    }
    val uiConfig = UIConfigBuild.Builder()
        .setAuthContentView(view)
        .setFitsSystemWindows(true)
        .setStatusBar(0, true) //状态栏颜色
        .setNumberColor(android.graphics.Color.WHITE) //”本机号码“手机号颜色
        .setNumberSize(28, true) //”本机号码“手机号字体大小
        .setNumFieldOffsetY(100) //”本机号码“手机号垂直位移距离
        .setLoginBtnBg(R.drawable.sel_auth_login_btn_bg) //登录按钮背景
        .setLoginBtnText("本机号码一键登录") //登录按钮文字
        .setLoginBtnTextSize(14) //登录按钮文字大小
        .setLoginBtnTextColor(android.graphics.Color.WHITE) //登录按钮文字颜色
        .setLoginBtnWidth(screenWidth) //登录按钮宽度
        .setLoginBtnHight(56) //登录按钮高度
        .setLogBtnMarginLeft(30) //登录按钮左边距
        .setLogBtnMarginRight(30) //登录按钮右边距
        .setLogBtnOffsetY_B(110) //登录按钮距屏幕底部的Y偏移量
        .setCheckTipText("请勾选同意下方协议")
        .run {
            // The two agreement links come from the init parameters when those are loaded. If the
            // model, its agreement or the field is null, a fixed page is used instead. The third
            // protocol link is always fixed.
            val userAgreement =
                Config.initParamsModel?.agreement?.userAgreement
                    ?: "https://admin.app.example/prod/page/system/user_agreement.html"
            val privacyAgreement =
                Config.initParamsModel?.agreement?.privacyAgreement
                    ?: "https://admin.app.example/prod/page/system/privacy_agreement.html"
            // In window mode the width is the app screen width in pixels divided by density, which
            // gives dp; for example, 1080 px at density 3.0 gives 360. The agreement box starts
            // unchecked because of setProtocolSelected(false).
            setProtocol("用户协议", userAgreement)
                .setSecondProtocol("隐私政策", privacyAgreement)
                .setThirdProtocol(
                    "儿童隐私政策",
                    "https://admin.app.example/prod/page/system/Children_Privacy.html"
                )
                .setPrivacyContentText(
                    "阅读并同意" +
                            "\$\$运营商条款\$\$" +
                            "用户协议" +
                            "隐私政策" +
                            "儿童隐私政策" +
                            "并授权使用本机号码登录"
                )
                .setPrivacyBookSymbol(true)
                .setProtocolSelected(false)
                .setCheckBoxImageWidth(15)
                .setCheckBoxImageheight(15)
                .setPrivacyTextSize(12) //协议字体大小
                .setPrivacyMarginLeft(24)
                .setPrivacyMarginRight(24)
                .setPrivacyColor(android.graphics.Color.WHITE, android.graphics.Color.LTGRAY)
                .setAuthPageWindowMode(true) //开启弹窗模式
                // 设置弹窗的宽度为设备屏幕宽度，使其占据整个屏幕的宽度。
                .setAuthPageWindowWith((ScreenUtils.getAppScreenWidth() / ScreenUtils.getScreenDensity()).toInt())
                .setAuthPageWindowHight(400) //弹窗高度
                .setAuthPageWindowOffsetX(0)
                .setAuthPageWindowOffsetY(0)
                .setAuthPageWindowBottom(1)
                .setBackButton(true)
                .setAuthPageWindowThemeId(R.style.Theme_ObvoVo_AuthDialog)
                .setAutoClosAuthPage(true)
                .build()
        }
    // Login runs through the callback object. Only a successful token reaches onAuthSuccess; a
    // failure shows a toast, and the other callbacks only log, apart from the checkbox one.
    RichAuth.getInstance().login(
        activity,
        object : TokenCallback {
            override fun onTokenSuccessResult(token: String, carrier: String) {
                LogUtils.d("一键登录token获取成功：${carrier}")
                onAuthSuccess(token, carrier)
            }

            override fun onTokenFailureResult(error: String?) {
                LogUtils.d("一键登录token获取失败：${error}")
                ToastUtils.showLong("登录失败")
            }

            override fun onOtherLoginWayResult() {
                LogUtils.d("一键登录点击其它登录")
            }

            override fun onBackPressedListener() {
                LogUtils.d("一键登录点击返回")
            }

            // Shows the same prompt text as setCheckTipText every time it is called, whatever data
            // holds.
            override fun onCheckboxChecked(context: Context?, data: JSONObject?) {
                LogUtils.d("一键登录同意协议：${data}")
                ToastUtils.showLong("请勾选同意下方协议")
            }

            override fun onLoginClickComplete(context: Context?, data: JSONObject?) {
                LogUtils.d("一键登录登录登录成功:${data}")
            }

            override fun onLoginClickStart(context: Context?, data: JSONObject?) {
                LogUtils.d("一键登录点击开始登录:${data}")
            }
        },
        uiConfig
    )
}

/**
 * Lays out a scaffold whose transparent, centre-aligned top bar holds the tab selector, a search
 * button and a camera button, over the nested tab graph. The login user comes from the composition
 * local, and both buttons get it along with toLogin and their click handler.
 */
@Composable
fun HomeV3Page(
    viewModelStoreOwner: ViewModelStoreOwner,
    searchClick: () -> Unit,
    cameraClick: () -> Unit,
    toLogin: () -> Unit,
    selectedTab: Int,
    onTabSelectChange: (Int) -> Unit,
    navController: NavHostController,
    toUserCenter: (userId: Long) -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toMessage: () -> Unit,
    toVip: () -> Unit,
    toAppService: () -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit
) {
    val loginUser = LocalLoginUser.current
    // The bar draws white content on a transparent container over a white page background.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { HomeV3PageTitle(selectedTab, onTabSelectChange) },
                navigationIcon = {
                    HomeV3PageNavIcon(
                        loginUser = loginUser,
                        searchClick = searchClick,
                        toLogin = toLogin
                    )
                },
                actions = {
                    HomeV3PageActions(
                        loginUser = loginUser,
                        cameraClick = cameraClick,
                        toLogin = toLogin
                    )
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White
                )
            )
        },
        containerColor = Color.White
    ) { paddingValues ->
        Content(
            modifier = Modifier.fillMaxSize(),
            statusBarPadding = false,
            paddingValues = paddingValues
        ) {
            HomeV3PageBody(
                navController = navController,
                viewModelStoreOwner = viewModelStoreOwner,
                toLogin = toLogin,
                toUserCenter = toUserCenter,
                toMessage = toMessage,
                toReport = toReport,
                toVip = toVip,
                toReportComment = toReportComment
            )
        }
    }
}

/**
 * Draws one Tab per tag and uses the list position as the index that is compared with selected and
 * passed to onSelectChange. The indicator is a 3 dp white bar sized to the tab's content
 * (matchContentSize) rather than to the whole tab. The default divider is replaced by an empty
 * one.
 */
@Composable
fun TabContent(
    tags: List<String>,
    selected: Int,
    onSelectChange: (Int) -> Unit
) {
    PrimaryTabRow(
        selectedTabIndex = selected,
        modifier = Modifier.wrapContentWidth(),
        containerColor = Color.Transparent,
        contentColor = Color.White,
        indicator = {
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(
                    selectedTabIndex = selected,
                    matchContentSize = true
                ),
                height = 3.dp,
                color = Color.White
            )
        },
        divider = {}
    ) {
        tags.forEachIndexed { index, tag ->
            Tab(
                selected = selected == index,
                onClick = { onSelectChange(index) },
                modifier = Modifier.height(40.dp),
                selectedContentColor = Color.White,
                unselectedContentColor = Color(0xFF9A9A9A)
            ) {
                // Only index 2 can show the new-follow dot, so the follow tag has to stay third in
                // tags.
                TabLabel(index, tag)
            }
        }
    }
}

/**
 * Sample of the tab row with three tags and tab 1 selected. A dropdown arrow is drawn over its
 * centre and shifted 42 dp right, beside the middle label.
 */
@Composable
private fun PreviewPage() {
    Box(modifier = Modifier.padding(start = 50.dp, end = 50.dp)) {
        TabContent(
            tags = listOf("发现", "推荐", "关注"),
            selected = 1,
            onSelectChange = {}
        )
        Icon(
            imageVector = Icons.Default.ArrowDropDown,
            contentDescription = "",
            modifier = Modifier
                .padding(start = 42.dp)
                .size(18.dp)
                .align(Alignment.Center),
            tint = Color.White
        )
    }
}

@Composable
private fun HomeV3PageTitle(selectedTab: Int, onTabSelectChange: (Int) -> Unit) {
    // HomeV3PageTabSelector returns a composable lambda, which is invoked at once.
    HomeV3PageTabSelector(selectedTab, onTabSelectChange)()
}

@Composable
private fun HomeV3PageNavIcon(
    loginUser: LoginUserInfoModel?,
    searchClick: () -> Unit,
    toLogin: () -> Unit
) {
    // The search button comes back as a composable lambda and is invoked here with no arguments.
    HomeV3PageSearchButton(loginUser, searchClick, toLogin)()
}

@Composable
private fun RowScope.HomeV3PageActions(
    loginUser: LoginUserInfoModel?,
    cameraClick: () -> Unit,
    toLogin: () -> Unit
) {
    // The returned lambda takes the actions RowScope, so this is passed to it explicitly.
    HomeV3PageCameraButton(loginUser, cameraClick, toLogin)(this)
}

/**
 * The home's nested graph: one article pager per tab. Each pager's view model lives in the shared
 * viewModelStoreOwner under its own key, so a tab keeps its list while another tab is shown.
 */
@Composable
private fun HomeV3PageBody(
    navController: NavHostController,
    viewModelStoreOwner: ViewModelStoreOwner,
    toLogin: () -> Unit,
    toUserCenter: (userId: Long) -> Unit,
    toMessage: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toVip: () -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit
) {
    // Recommendation is the start destination. It is therefore the first tab shown and the target
    // of popUpTo in the route's tab navigation.
    NavHost(navController = navController, startDestination = "/home/recommendation") {
        composable("/home/discovery") {
            // The discovery and recommendation screens come from factory functions whose results
            // are invoked with this composable's scope and back stack entry.
            HomeV3PageDiscoveryRoute(
                viewModelStoreOwner, toLogin, toUserCenter, toMessage, toReport, toVip, toReportComment
            )(this, it)
        }
        composable("/home/recommendation") {
            HomeV3PageRecommendationRoute(
                viewModelStoreOwner, toLogin, toUserCenter, toMessage, toReport, toVip, toReportComment
            )(this, it)
        }
        composable("/home/follow") {
            // The key and the factory argument are both KEY_FOLLOW, and the owner is the shared
            // store. Returning to this tab therefore finds the same view model rather than one
            // scoped to the back stack entry.
            val viewModel: ArticlePagerViewModel = viewModel(
                key = ArticlePagerViewModel.KEY_FOLLOW,
                viewModelStoreOwner = viewModelStoreOwner,
                factory = ViewModelFactory(ArticlePagerViewModel.KEY_FOLLOW),
            )
            ArticlePagerPageRoute(
                key = ArticlePagerViewModel.KEY_FOLLOW,
                model = viewModel,
                toLogin = toLogin,
                toUserCenter = toUserCenter,
                toMessage = toMessage,
                toReport = toReport,
                toVip = toVip,
                toReportComment = toReportComment,
            )
        }
    }
}

/**
 * The follow tab (index 2) carries a red dot while there are new articles from followed users.
 */
@Composable
private fun TabLabel(index: Int, tag: String) {
    val hasNewFollowArticle = LocalHasNewFollowArticle.current
    BadgedBox(
        badge = {
            if (index == 2 && hasNewFollowArticle) {
                // A 6 dp badge with no content, drawn only while LocalHasNewFollowArticle is true.
                Badge(modifier = Modifier.size(6.dp))
            }
        }
    ) {
        Text(text = tag, fontSize = 16.sp)
    }
}
