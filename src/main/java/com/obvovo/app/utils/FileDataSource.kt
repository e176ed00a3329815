package com.obvovo.app.utils

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Where the camera saves one picture: a file in the public Pictures folder, reached through
 * MediaStore content values (API 29+) or as a plain File (below).
 */
class FileDataSource {
    private val name = "IMG_" + System.currentTimeMillis() + ".jpg"
    private val dir: File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utils.getApp().packageName)

    /** The picture this source names, once taken. */
    val lastPicture: File get() = File(dir, name)

    fun getFile(): File = lastPicture.also { dir.mkdirs() }

    @Suppress("DEPRECATION")
    fun getImageContentValues(): ContentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dir.name)
        put(MediaStore.MediaColumns.DATA, getFile().absolutePath)
    }
}
