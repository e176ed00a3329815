/*
 * Downloads one image or video over HTTP and saves it under an ObvoVo subfolder of the public
 * Pictures or Movies directory, registering it in the media store. A single shared OkHttpClient
 * runs the request synchronously, and the body is streamed through a 4 KB buffer while a
 * percentage callback fires. On API levels above P the bytes go through a MediaStore row that
 * stays pending until the copy ends. On P and below they are written to a plain File, which is
 * then announced with a media-scan broadcast. The function returns true only when every step
 * completes, and any thrown exception yields false.
 */
package com.obvovo.app.api

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.blankj.utilcode.util.TimeUtils

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadFileClient {

    private val okHttpClient: OkHttpClient = createOkHttpClient()

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    /**
     * 文件下载
     * 下载后的文件回存储到手机系统默认位置
     * @param context 上下文
     * @param isVideo 是否是视频文件
     * @param fileUrl 文件的下载路径
     * @param onProgress 下载进度
     */
    suspend fun downloadFile(
        isVideo: Boolean,
        context: Context,
        fileUrl: String,
        onProgress: (progress: Int) -> Unit
    ): Boolean {
        return try {
            val request = Request.Builder()
                .url(fileUrl)
                .build()
            // execute() blocks the current thread, and so do the body reads below. This function
            // does not switch dispatchers, so the caller decides which thread does the work.
            val response = okHttpClient.newCall(request).execute()

            if (response.isSuccessful) {
                // OkHttp reports -1 when the length is unknown, and a missing body gives 0 here.
                // Either way contentLength is 0 or less, which turns off progress reporting in the
                // loop below.
                val contentLength = response.body?.contentLength() ?: 0L
                // let is inline, so the return false statements inside it leave downloadFile
                // itself. A null body or stream makes the whole expression false.
                return response.body?.byteStream()?.let { body ->
                    val fileName =
                        Uri.parse(fileUrl).lastPathSegment.orEmpty().substringAfterLast('.', "")
                    val directory = Environment.getExternalStoragePublicDirectory(
                        if (isVideo) {
                            Environment.DIRECTORY_MOVIES
                        } else
                            Environment.DIRECTORY_PICTURES
                    )
                    if (!directory.exists()) {
                        directory.mkdir()
                    }
                    val cacheDirectory = File(directory, "ObvoVo")
                    if (!cacheDirectory.exists()) {
                        cacheDirectory.mkdir()
                    }
                    val currentTime = System.currentTimeMillis()
                    // fileName holds only the text after the last dot of the URL's last path
                    // segment, so ".../a.jpg" gives "jpg"
                    // and a name like 17 timestamp digits plus ".jpg". The millisecond stamp keeps
                    // names distinct for downloads started in different milliseconds.
                    val newFileName =
                        TimeUtils.millis2String(currentTime, "yyyyMMddHHmmssSSS") + "." + fileName
                    val file = File(cacheDirectory, newFileName)
                    //将文件添加到媒体数据库
                    val values: ContentValues
                    // Both branches fill the same columns in the video or image table. The MIME
                    // subtype is the URL's extension, so "jpg" gives "image/jpg". DATE_ADDED and
                    // DATE_MODIFIED are in seconds, which is why the millisecond clock is divided
                    // by 1000.
                    if (isVideo) {
                        values = ContentValues()
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, newFileName)
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/$fileName")
                        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime / 1000)
                        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000)
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            values.put(
                                MediaStore.Video.Media.RELATIVE_PATH,
                                Environment.DIRECTORY_MOVIES + "/ObvoVo/"
                            )
                            // IS_PENDING = 1 hides the new row from other apps until it is cleared
                            // to 0 after the copy.
                            values.put(MediaStore.Video.Media.IS_PENDING, 1)
                        } else {
                            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
                        }
                    } else {
                        values = ContentValues()
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newFileName)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/$fileName")
                        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000)
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000)
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            values.put(
                                MediaStore.Images.Media.RELATIVE_PATH,
                                Environment.DIRECTORY_PICTURES + "/ObvoVo/"
                            )
                            values.put(MediaStore.Images.Media.IS_PENDING, 1)
                        } else {
                            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                        }
                    }
                    val uri: Uri? = if (isVideo) {
                        context.contentResolver.insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } else {
                        context.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    }
                    // On P and below, a failed insert is tolerated because the bytes go straight
                    // to the File and the scan broadcast registers it afterwards.
                    if (uri == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        return false
                    }
                    val fos: OutputStream? =
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            context.contentResolver.openOutputStream(uri!!)

                        } else {
                            file.createNewFile()
                            FileOutputStream(file)
                        }
                    if (fos == null) {
                        return false
                    }
                    // Worked example: with contentLength 10,000, the first full read makes
                    // downloadLength 4096 and reports (4096 * 1.0f / 10000 * 100).toInt() = 40.
                    // Using 1.0f keeps the division in floating point, since integer division
                    // would report 0 until the end. The loop stops when read returns -1.
                    val buffer = ByteArray(4 * 1024)
                    var length = 0
                    var downloadLength = 0;
                    try {
                        while (length != -1) {
                            length = body.read(buffer)
                            if (length >= 0) {
                                fos.write(buffer, 0, length);
                                downloadLength += length
                                if (contentLength > 0) {
                                    onProgress((downloadLength * 1.0f / contentLength * 100).toInt())
                                }
                            }
                        }
                    } finally {
                        // Both streams are closed even if a read or write throws; that exception
                        // then reaches the outer catch, which returns false.
                        fos.close()
                        body.close()
                    }
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        scanIntent.setData(Uri.fromFile(file))
                        context.sendBroadcast(scanIntent)
                    } else {
                        values.clear()
                        // Clearing IS_PENDING publishes the row. The Video constant also works for
                        // images because both tables inherit the same MediaColumns column name.
                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                        context.contentResolver.update(uri!!, values, null, null)
                    }
                    true
                } ?: false
            } else {
                // Closing the unsuccessful response releases its connection.
                response.close()
                false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


}
