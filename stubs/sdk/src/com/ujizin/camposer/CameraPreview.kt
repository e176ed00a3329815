// Stand-in for com.ujizin.camposer.CameraPreview, the camera preview composable of the camposer
// library. There is no camera device here: the preview is a plain dark box filling the space it
// is given. The selector, analyzer and pinch-to-zoom flag are accepted and not used, since there
// are no frames to show, analyze or zoom. Pictures are taken with CameraState.takePicture.
package com.ujizin.camposer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ujizin.camposer.state.CamSelector
import com.ujizin.camposer.state.CameraState
import com.ujizin.camposer.state.ImageAnalyzer

@Composable
fun CameraPreview(
    cameraState: CameraState,
    camSelector: CamSelector,
    imageAnalyzer: ImageAnalyzer?,
    isPinchToZoomEnabled: Boolean,
) {
    Box(Modifier.fillMaxSize().background(Color(0xFF1C1C1C)))
}
