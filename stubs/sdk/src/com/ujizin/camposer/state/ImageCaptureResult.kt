// Stand-in for com.ujizin.camposer.state.ImageCaptureResult of the camposer library: the outcome
// of CameraState.takePicture, either Success with the saved picture's Uri or Error with the cause.
package com.ujizin.camposer.state

import android.net.Uri

sealed interface ImageCaptureResult {
    data class Success(val savedUri: Uri?) : ImageCaptureResult

    data class Error(val throwable: Throwable) : ImageCaptureResult
}
