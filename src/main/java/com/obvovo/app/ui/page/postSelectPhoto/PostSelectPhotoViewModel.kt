package com.obvovo.app.ui.page.postSelectPhoto

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.api.UploadClient
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UploadPictureModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PostSelectPhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    var content: MutableState<String> = mutableStateOf("")

    val loadingDialogUIState = LoadingDialogUIState()

    /**
     * Starts with the photos passed as the "model" argument (a JSON list of LocalMedia, already
     * decoded by Navigation); the picker appends to it and the page removes from it.
     */
    val selectedPhoto: SnapshotStateList<LocalMedia> = mutableStateListOf<LocalMedia>().apply {
        savedStateHandle.get<String>("model")?.let {
            runCatching {
                Gson().fromJson<List<LocalMedia>>(it, object : TypeToken<List<LocalMedia>>() {}.type)
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()?.let { list -> addAll(list) }
        }
    }

    private var toUserCenter: () -> Unit = {}

    fun setToUserCenter(toUserCenter: () -> Unit) {
        this.toUserCenter = toUserCenter
    }

    fun postArticle() {
        loadingDialogUIState.show()
        val paths = selectedPhoto.map { it.realPath }
        UploadClient.instance.upload(paths, { _, _ -> }, { urls: List<String?> ->
            // A post is sent only with every photo uploaded, so none is dropped silently.
            if (urls.isEmpty() || urls.any { it == null }) {
                loadingDialogUIState.cancel()
                showToast("图片上传失败")
                return@upload
            }
            val pictures = Gson().toJson(paths.zip(urls).map { (path, url) -> uploadPicture(path, url!!) })
            Api.postArticleByAlbum(content.value, pictures).enqueue(object : SimpleCallBack<UserArticleModel>() {
                override fun onSuccess(model: BaseModel<UserArticleModel>) {
                    loadingDialogUIState.cancel()
                    super.onSuccess(model)
                    selectedPhoto.clear()
                    content.value = ""
                    toUserCenter()
                }

                // Text and photos are kept on error, so the user can post again.
                override fun onError(error: String) {
                    loadingDialogUIState.cancel()
                    super.onError(error)
                }
            })
        })
    }
}

/**
 * Describes an uploaded picture for content/saveByUgc: its size in pixels and bytes and its md5,
 * read from the local file, with the URL it was stored under.
 */
internal fun uploadPicture(path: String, url: String): UploadPictureModel {
    val file = File(path)
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
    return UploadPictureModel(
        width = options.outWidth.coerceAtLeast(0),
        height = options.outHeight.coerceAtLeast(0),
        size = file.length(),
        picUrl = url,
        md5 = FileUtils.getFileMD5ToString(file) ?: ""
    )
}
