/*
 * Builds the settings screen by wiring caller callbacks and SettingViewModel state into
 * SettingPage. It passes the logout callback to the view model and reads the dialog states and the
 * cache-size holder from it. On first composition it makes the system bars transparent. If no
 * cache size is stored yet, it measures the app cache directory on the IO dispatcher and writes
 * the text back into the view model's holder.
 */
package com.obvovo.app.ui.page.setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.page.userCenter.UserCenterViewModel
import com.blankj.utilcode.util.FileUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun SettingRoute(
    model: SettingViewModel = viewModel(),
    userCenterViewModel: UserCenterViewModel,
    backClick:() -> Unit,
    accountClick:() -> Unit,
    notificationClick:() -> Unit,
    privacyClick:() -> Unit,
    feedback:() -> Unit,
    permissionClick:() -> Unit,
    informationClick:() -> Unit,
    aboutClick:() -> Unit,
    logoutClick:() -> Unit,
    childrenModeClick: () -> Unit
) {

    // Reassigned on every recomposition, so the view model keeps the most recent logout callback.
    model.logoutClick = logoutClick

    val clearCacheDialogUIState = remember {
        model.clearCacheDialogUIState
    }

    val logoutDialogUIState = remember {
        model.logoutDialogUIState
    }


    // The same holder the view model owns; the coroutine below writes into it, so a computed size
    // stays with the view model.
    val cacheSize = remember {
        model.cacheSize
    }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    val systemUiController = rememberSystemUiController()

    // A constant key makes this effect run once when the route enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
        // Skips the directory scan when a size text is already stored, such as when the same view
        // model is reused.
        if (cacheSize.value.isEmpty()){
            coroutineScope.launch(Dispatchers.IO) {
                // The directory is walked off the main thread; for example "12.34MB" has ".34"
                // matched by the regex and becomes "12 MB".
                val size = FileUtils.getSize(context.cacheDir)
                Random.nextInt(9)
                // Strip the decimal part of the size text
                cacheSize.value = size!!.replace("\\.[0-9]*".toRegex(), " ")
            }
        }

    }

    // Only the cache text and the dialog states come from the view model; every click callback
    // passes through unchanged.
    SettingPage(
        cacheSize = cacheSize.value,
        clearCacheDialogUIState = clearCacheDialogUIState,
        logoutDialogUIState = logoutDialogUIState,
        backClick = backClick,
        accountClick = accountClick,
        notificationClick = notificationClick,
        privacyClick = privacyClick,
        childrenModeClick = childrenModeClick,
        feedback = feedback,
        permissionClick = permissionClick,
        informationClick = informationClick,
        aboutClick = aboutClick
    )
}
