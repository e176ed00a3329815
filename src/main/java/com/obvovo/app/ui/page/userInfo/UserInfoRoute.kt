/*
 * Connects the user info screen to its view models: it makes the system bars transparent, links
 * the info view model's update hook to the user center view model, loads user info only when none
 * is held, and hands state and click handlers to UserInfoPage.
 */
package com.obvovo.app.ui.page.userInfo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.page.userCenter.UserCenterViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * user info route. 用户信息路由
 */

@Composable
fun UserInfoRoute(
    userInfoViewModel: UserInfoViewModel = viewModel(),
    userCenterViewModel: UserCenterViewModel,
    backClick: () -> Unit,
    toEditInfo: (String) -> Unit,
    toSelectPhoto: () -> Unit,
) {

    // 状态栏和导航栏设置透明
    val systemUiController = rememberSystemUiController()
    // The key is a constant, so the bar colours are set once when the route enters composition,
    // not on every recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true,
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent,
        )
    }


    // This runs on every recomposition, so whatever the info view model passes to updateUserInfo
    // reaches the current user center view model.
    userInfoViewModel.updateUserInfo = { userCenterViewModel.updateUserInfo(it) }

    val userInfoState = remember { userInfoViewModel.userInfo }
    val loadingDialogUIState = remember { userInfoViewModel.loadingDialogUIState }

    // 加载用户信息数据
    LaunchedEffect(true) { if (userInfoState.value == null ) userInfoViewModel.getUserInfo() }

    // 单选弹窗
    val selectSingleItemDialogUIState = remember { userInfoViewModel.selectSingleItemDialogUIState }

    UserInfoPage(
        model = userInfoState.value,
        loadingDialogUIState = loadingDialogUIState,
        selectSingleItemDialogUIState = selectSingleItemDialogUIState,
        backClick = backClick,
        toEditInfo = toEditInfo,
        ageClick = { userInfoViewModel.ageClick() },
        genderClick = { userInfoViewModel.genderClick() },
        avatarClick = { toSelectPhoto() }
    )
}
