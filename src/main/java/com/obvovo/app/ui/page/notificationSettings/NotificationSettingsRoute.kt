/*
 * Composable route that connects the notification settings page to its view model. On first
 * composition it sets white system bars and loads the item list, but only if the list is still
 * empty. On every ON_RESUME it re-reads the system notification permission into local state. The
 * page receives that flag, the view model's shared list and a toggle callback that delegates to
 * switchChange.
 */
package com.obvovo.app.ui.page.notificationSettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NotificationUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun NotificationSettingsRoute(
    model: NotificationSettingsViewModel = viewModel(),
    backClick: () -> Unit
) {
    val state = remember { NotificationSettingsPageUIState() }
    // Remembers the same SnapshotStateList instance the view model owns, so the clear and addAll
    // in getData recompose the page directly.
    val list = remember { model.itemList }
    val systemUiController = rememberSystemUiController()

    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(color = Color.White, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.White)
        // Fetching only on an empty list avoids repeating the request when the view model already
        // holds data.
        if (list.isEmpty()) {
            model.getData()
        }
    }

    // 当前手机权限状态
    var systemNotificationOpen by remember {
        mutableStateOf(false)
    }

    // 生命周期回调，页面恢复时刷新通知权限状态
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(true) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Re-checked on each resume because the user can change the permission in
                    // system settings, which switchChange opens, and then return here.
                    systemNotificationOpen = NotificationUtils.areNotificationsEnabled()
                    LogUtils.d("当前通知权限：$systemNotificationOpen")
                }
                else -> {}
            }
        }
        lifecycle.addObserver(observer)

        onDispose {
            // Removing the observer on dispose stops lifecycle callbacks from writing state after
            // the route leaves composition.
            lifecycle.removeObserver(observer)
        }
    }

    with(state) {
        with(model) {
            NotificationSettingsPage(
                systemNotificationOpen,
                list,
                { switchChange(it) },
                backClick = backClick
            )
        }
    }
}
