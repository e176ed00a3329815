/*
 * Composable route for the photo-taking screen: it builds camera state with an image analyzer,
 * scans the device's media albums for a preview image, and hands everything to TakePhotoPage. The
 * screen type and dialog state come from the view model and are read once through remember.
 * Capture results from the page are filtered so that only non-null files reach onTakePhotoClick.
 */
package com.obvovo.app.ui.page.takePhoto

import androidx.camera.core.ImageAnalysis
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.loader.LocalMediaLoader
import com.ujizin.camposer.state.rememberCameraState
import com.ujizin.camposer.state.rememberImageAnalyzer
import java.io.File

@Composable
fun TakePhotoRoute(
    model: TakePhotoViewModel = viewModel(),
    backClick: () -> Unit,
    onTakePhotoClick: (File) -> Unit,
    toSelectPhoto: () -> Unit,
) {
    val state = rememberCameraState()
    val confirmInfoDialogUIState = remember {
        model.confirmInfoDialogUIState
    }
    var htIsInit by remember {
        mutableStateOf(false)
    }
    val analyzer = remember {
        // Each frame is closed without being analysed, which releases it so CameraX can deliver
        // the next one.
        ImageAnalysis.Analyzer {
            it.close()
        }
    }
    val imageAnalyzer = state.rememberImageAnalyzer(analyze = analyzer)
    val type = remember {
        model.type
    }
    // Holds an empty string until the album scan finds a file that exists, then holds that file's
    // path, which is shown as firstPhoto.
    var firstPhotoState = remember {
        mutableStateOf("")
    }

    val context = LocalContext.current
    // A constant null key runs the album scan once when the route enters composition, not again on
    // recomposition.
    LaunchedEffect(null) {
        val config = SelectorConfig()
        config.chooseMode = 1
        config.isPageStrategy = false
        val loader = LocalMediaLoader(context, config)
        loader.loadAllAlbum { albums ->
            // Use the first media of the first album whose file still exists
            if (!albums.isNullOrEmpty()) {
                albums[0].data.forEach {
                    if (File(it.realPath).exists()) {
                        firstPhotoState.value = it.availablePath
                        // Returning at the callback label stops at the first existing file, so
                        // later entries are never checked.
                        return@loadAllAlbum
                    }
                }
            }
        }
    }

    DisposableEffect(null) {
        onDispose {
            htIsInit = false
        }
    }

    TakePhotoPage(
        type = type,
        firstPhoto = firstPhotoState.value,
        cameraState = state,
        backClick = backClick,
        onTakePhotoClick = { file ->
            if (file != null) {
                onTakePhotoClick(file)
            }
        },
        toSelectPhoto = toSelectPhoto,
        analyzer = imageAnalyzer,
        confirmDialogUIState = confirmInfoDialogUIState
    )
}
