/*
 * Draws the camera screen inside a parent box. When camera permission is granted, it shows a live
 * preview with a bottom control row holding a gallery tile, a shutter and a camera flip button. In
 * every case it also composes a confirm dialog whose confirm action asks for camera permission.
 * The chosen lens lives in the caller's camSelector state: the flip button writes it and the
 * preview reads it. A captured photo reaches the caller only through onTakePhotoClick, and only
 * after the capture reports success.
 */
package com.obvovo.app.ui.page.takePhoto

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialog
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.view.Image
import com.obvovo.app.utils.FileDataSource
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.ujizin.camposer.CameraPreview
import com.ujizin.camposer.state.CamSelector
import com.ujizin.camposer.state.CameraState
import com.ujizin.camposer.state.ImageAnalyzer
import com.ujizin.camposer.state.ImageCaptureResult
import java.io.File

/**
 * type is only compared with "TakePhotoTypePost", and firstPhoto is used only when that comparison
 * holds.
 */
@Composable
fun BoxScope.TakePhotoBoxContent(
    cameraPermissionState: PermissionState,
    cameraState: CameraState,
    imageAnalyzer: ImageAnalyzer?,
    confirmDialogUIState: ConfirmInfoDialogUIState,
    camSelector: MutableState<CamSelector>,
    onTakePhotoClick: (File?) -> Unit,
    type: String,
    toSelectPhoto: () -> Unit,
    firstPhoto:String
) {
    // Any status other than Granted, including a denial, renders no preview and no controls, which
    // leaves only the dialog below.
    if(cameraPermissionState.status == PermissionStatus.Granted) {
        // Reading camSelector.value here means a change made by the flip button recomposes the
        // preview with the other selector.
        CameraPreview(
            cameraState = cameraState,
            camSelector = camSelector.value,
            imageAnalyzer = imageAnalyzer,
            isPinchToZoomEnabled = true
        )

        // A full-size box aligned to the bottom centre lays the control row over the preview, 57dp
        // above the bottom edge.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = 57.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The left and right boxes both take weight 1f, so they split the leftover width
                // equally and keep the 80dp shutter centred. Their end and start paddings pull the
                // tile and the flip button toward the shutter.
                Box(modifier = Modifier
                    .weight(1f)
                    .padding(end = 62.dp),
                    contentAlignment = Alignment.CenterEnd) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .background(Color.Black, shape = RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(type=="TakePhotoTypePost"){
                                // The click is enabled only when type equals "TakePhotoTypePost".
                                // For any other type the tile is a plain black 48dp square that
                                // ignores taps.
                                toSelectPhoto()
                            }
                    ) {
                        // Only the post flow shows a thumbnail of the first photo
                        if(type=="TakePhotoTypePost") {
                            Image(firstPhoto, Modifier.fillMaxSize())
                        }
                    }
                }

                // Each tap makes a new FileDataSource, and the result callback reads lastPicture
                // from that same instance, the one that prepared this capture's target.
                IconButton(
                    onClick = {
                        val fileSource = FileDataSource()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On API 29 (Q) and above, the capture target is given as content
                            // values. Older versions pass the File from getFile instead.
                            cameraState.takePicture(fileSource.getImageContentValues(),
                                onResult = {
                                    if(it is ImageCaptureResult.Success) {
                                        // A capture result that is not Success calls nothing, so
                                        // the caller never learns of a failed shot.
                                        onTakePhotoClick(fileSource.lastPicture)
                                    }
                                }
                            )
                        } else {
                            cameraState.takePicture(fileSource.getFile(),
                                onResult = {
                                    if(it is ImageCaptureResult.Success) {
                                        onTakePhotoClick(fileSource.lastPicture)
                                    }
                                }
                            )
                        }
                    },
                    modifier = Modifier.size(80.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.White,
                    )
                ) {
                    ComposableSingletonsTakePhotoPageKt.shutterIcon()
                }

                Box(modifier = Modifier
                    .weight(1f)
                    .padding(start = 50.dp),
                    contentAlignment = Alignment.CenterStart){
                    // Each tap replaces the selector with its inverse, and writing the
                    // MutableState triggers recomposition of the preview above.
                    IconButton(
                        onClick = {
                            camSelector.value = camSelector.value.inverse
                        },
                        colors = IconButtonDefaults.iconButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = Color.White,
                        )
                    ) {
                        ComposableSingletonsTakePhotoPageKt.changeCameraIcon()
                    }
                }
            }
        }
    }

    // The dialog sits outside the permission check, so it is composed whether or not access was
    // granted. Its confirm action launches the permission request, and a grant changes
    // cameraPermissionState.status, which switches this content to the preview branch.
    ConfirmInfoDialog(
        uiState = confirmDialogUIState,
        confirmRequest = {
            cameraPermissionState.launchPermissionRequest()
        },
        cancelRequest = {

        }
    )
}
