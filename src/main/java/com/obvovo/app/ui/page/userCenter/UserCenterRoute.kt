/*
 * Builds the user profile screen from UserCenterViewModel state and wires the screen's clicks to
 * the navigation lambdas the caller passes in. On first composition it loads the user info and
 * reward info and makes the system bars transparent. It then draws UserCenterPage and three
 * dialogs on top of it: single-item selection, coin consumption and loading. Actions that need a
 * user run only once userInfoModel is non-null.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.dialog.CoinConsumeDialog
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialog
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun UserCenterRoute(
    model: UserCenterViewModel = viewModel(),
    backClick: () -> Unit,
    settingClick: (UserInfoModel) -> Unit,
    toUserInfo: (UserInfoModel) -> Unit,
    toFansList: (UserInfoModel) -> Unit,
    toFollowList: (UserInfoModel) -> Unit,
    toReport: (UserInfoModel) -> Unit,
    toPhotoView: (String) -> Unit,
    toArticleList: (List<UserArticleModel>, Int) -> Unit,
    toConversation: (UserInfoModel) -> Unit,
    toBuyVip: (Int) -> Unit
) {
    // The view model's report callback is reassigned on every recomposition, so it always forwards
    // to the latest toReport lambda.
    model.toReport = {
        toReport(it)
    }
    val context = LocalContext.current
    val systemUiController = rememberSystemUiController()
    // remember caches the view model's State object, not its value, so reading through `by` still
    // follows later updates.
    val userInfoModel by remember { model.userInfoModel }
    val rewardInfoModel by remember { model.rewardInfoModel }
    val isMe by model.isMe.collectAsStateWithLifecycle()
    val selectSingleUIState = remember { model.selectSingleUIState }
    val pagingData = model.pager.collectAsLazyPagingItems()
    val adCanClick by remember { model.adCanClick }
    val loadingUIState = remember { model.loadingUIState }

    // A constant key makes this effect run once, when the route enters composition; recompositions
    // do not reload the data.
    LaunchedEffect(true) {
        model.updateUserInfo()
        model.refreshRewardInfo()
    }
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
        systemUiController.setNavigationBarColor(Color.Transparent)
    }

    // Nothing in this route writes this value, so fansNewNumber receives 0 here.
    val lastEyeIndex by remember { mutableIntStateOf(0) }
    val consumeDialogUIState = remember { model.consumeDialogUIState }
    UserCenterPage(
        isMe = isMe,
        userInfoModel = userInfoModel,
        articleList = pagingData,
        backClick = backClick,
        settingClick = {
            if (model.articleList.isNotEmpty()) {
                userInfoModel?.let { settingClick(it) }
            } else {
                userInfoModel?.let {
                    settingClick(it)
                }
            }
        },
        moreClick = selectSingleUIState::show,
        toUserInfo = { userInfoModel?.let { u -> toUserInfo(u) } },
        toFansList = {
            if (isMe) {
                // Fans and follow lists open only on the user's own profile; for other users a
                // toast is shown instead.
                userInfoModel?.let { u -> toFansList(u) }
            } else {
                ToastUtils.showLong("隐私不可见")
            }
        },
        toFollowList = {
            if (isMe) {
                userInfoModel?.let { u -> toFollowList(u) }
            } else {
                ToastUtils.showLong("隐私不可见")
            }
        },
        toAvatarView = toPhotoView,
        articleClick = { pos -> toArticleList(pagingData.itemSnapshotList.items, pos) },
        toSendMsg = { userInfoModel?.let { u -> toConversation(u) } },
        toFollowUser = model::follow,
        toUnFollowUser = model::cancelFollow,
        toBuyVip = toBuyVip,
        translateClick = model::onTranslateClick,
        rewardInfoModel = rewardInfoModel,
        adCanClick = adCanClick,
        fansNewNumber = lastEyeIndex,
        adClick = { model.loadRewardAd(context) }
    )

    SelectSingleItemDialog(selectSingleUIState, selectSingleUIState.selectItemClick)

    // On confirm, the dialog closes, the "don't prompt again" choice is saved, and then
    // translation runs. The VIP and ad buttons close the dialog before opening their own flows.
    CoinConsumeDialog(consumeDialogUIState, {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        model.translateText()
    }, onVipClick = {
        consumeDialogUIState.cancel()
        toBuyVip(0)
    }, onAdClick = {
        consumeDialogUIState.cancel()
        model.loadRewardAd(context)
    })

    // Drawn last, so the loading dialog sits above the page and the other dialogs.
    LoadingDialog(loadingUIState)

}
