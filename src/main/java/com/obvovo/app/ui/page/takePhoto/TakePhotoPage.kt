/*
 * Hosts the camera capture screen. It checks camera permission once on entry and shows an
 * explanatory confirmation dialog when permission is missing. It then renders a black scaffold
 * with a transparent top bar whose back button calls backClick. All camera work is handed to
 * TakePhotoBoxContent, which receives the caller's camera state, analyzer, callbacks and dialog
 * state, plus a back-camera selector created here.
 */
package com.obvovo.app.ui.page.takePhoto

import android.annotation.SuppressLint
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.obvovo.app.R
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteBackButton
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.ujizin.camposer.state.CamSelector
import com.ujizin.camposer.state.CameraState
import com.ujizin.camposer.state.ImageAnalyzer
import com.ujizin.camposer.state.rememberCamSelector
import java.io.File

@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun TakePhotoPage(
    type: String,
    firstPhoto: String,
    cameraState: CameraState,
    backClick: () -> Unit,
    onTakePhotoClick: (File?) -> Unit,
    toSelectPhoto: () -> Unit,
    analyzer: ImageAnalyzer?,
    confirmDialogUIState: ConfirmInfoDialogUIState
) {
    val cameraPermissionState = rememberPermissionState(permission = "android.permission.CAMERA")
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutine below.
    val appName = stringResource(R.string.app_name)
    // A constant null key makes this run once when the page enters composition, so the check is
    // not repeated on recomposition, and a permission granted later does not rerun it.
    LaunchedEffect(null) {
        if (cameraPermissionState.status != PermissionStatus.Granted) {
            confirmDialogUIState.show("${appName}需要获取相机权限用于拍照发布动态。")
        }
    }

    // Remembered so the selector survives recomposition; it starts on the back camera and is
    // passed down unchanged.
    val camSelector = rememberCamSelector(selector = CamSelector.Back)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "") },
                navigationIcon = {
                    WhiteBackButton {
                        backClick()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    navigationIconContentColor = Color.White
                )
            )
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Content(
            paddingValues = innerPadding,
            scrollable = false
        ) {
            // Receives the same confirmDialogUIState that may have been shown above, so the
            // permission dialog and the camera content share one dialog state.
            TakePhotoBoxContent(
                cameraPermissionState = cameraPermissionState,
                cameraState = cameraState,
                imageAnalyzer = analyzer,
                confirmDialogUIState = confirmDialogUIState,
                camSelector = camSelector,
                onTakePhotoClick = onTakePhotoClick,
                type = type,
                toSelectPhoto = toSelectPhoto,
                firstPhoto = firstPhoto
            )
        }
    }
}
