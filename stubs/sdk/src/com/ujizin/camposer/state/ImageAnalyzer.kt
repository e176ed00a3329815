// Stand-in for com.ujizin.camposer.state.ImageAnalyzer of the camposer library: holds the
// CameraX image analyzer handed to CameraPreview (see CameraState.rememberImageAnalyzer). The
// stand-in camera produces no frames, so it is never called.
package com.ujizin.camposer.state

import androidx.camera.core.ImageAnalysis

class ImageAnalyzer internal constructor(internal val analyzer: ImageAnalysis.Analyzer)
