// Stand-in for com.ujizin.camposer.state.CameraState of the camposer library: the camera handle
// that takes pictures. There is no camera device here, so a "picture" is a small plain grey JPEG
// (made with android.graphics.Bitmap.compress). takePicture(ContentValues) inserts it into
// MediaStore's external images with those values and reports Success with the new content Uri;
// takePicture(File) writes it to the file and reports Success with the file's Uri. Failures are
// reported as ImageCaptureResult.Error. onResult is called on the calling thread before
// takePicture returns.
package com.ujizin.camposer.state

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.camera.core.ImageAnalysis
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class CameraState internal constructor(context: Context) {
    private val appContext: Context = context.applicationContext ?: context

    fun takePicture(contentValues: ContentValues, onResult: (ImageCaptureResult) -> Unit) {
        val resolver = appContext.contentResolver
        // A phone's MediaStore keeps the picture as a file in the shared Pictures folder; where the values
        // name that file (DATA), it is written there and then listed in MediaStore with those values, as
        // the phone would (a store that refuses the row leaves the file unlisted).
        @Suppress("DEPRECATION")
        contentValues.getAsString(MediaStore.MediaColumns.DATA)?.let { path ->
            takePicture(File(path)) { result ->
                if (result is ImageCaptureResult.Success) {
                    runCatching { resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) }
                }
                onResult(result)
            }
            return
        }
        val uri: Uri? = try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } catch (e: Exception) {
            onResult(ImageCaptureResult.Error(e))
            return
        }
        if (uri == null) {
            onResult(ImageCaptureResult.Error(IOException("MediaStore did not create the image entry")))
            return
        }
        try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("cannot write $uri")
            out.use { writePlaceholderJpeg(it) }
        } catch (e: Exception) {
            runCatching { resolver.delete(uri, null, null) }
            onResult(ImageCaptureResult.Error(e))
            return
        }
        onResult(ImageCaptureResult.Success(uri))
    }

    fun takePicture(file: File, onResult: (ImageCaptureResult) -> Unit) {
        try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { writePlaceholderJpeg(it) }
        } catch (e: Exception) {
            file.delete()
            onResult(ImageCaptureResult.Error(e))
            return
        }
        onResult(ImageCaptureResult.Success(Uri.fromFile(file)))
    }

    private fun writePlaceholderJpeg(out: OutputStream) {
        val bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888)
        try {
            bitmap.eraseColor(android.graphics.Color.GRAY)
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw IOException("JPEG encoding failed")
            }
        } finally {
            bitmap.recycle()
        }
    }

    private companion object {
        const val PICTURE_WIDTH = 480
        const val PICTURE_HEIGHT = 640
    }
}

/** Wraps analyze for CameraPreview; the stand-in camera has no frames to give it. */
@Composable
fun CameraState.rememberImageAnalyzer(analyze: ImageAnalysis.Analyzer): ImageAnalyzer =
    remember(this, analyze) { ImageAnalyzer(analyze) }

/** A CameraState for the current context, kept across recompositions. */
@Composable
fun rememberCameraState(): CameraState {
    val context = LocalContext.current
    return remember(context) { CameraState(context) }
}
