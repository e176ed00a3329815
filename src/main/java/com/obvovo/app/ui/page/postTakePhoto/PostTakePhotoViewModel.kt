/*
 * Posts a single camera photo. postArticle uploads the file at photo, turns the returned URL into
 * a one-element JSON picture list with uploadPicture, and sends it with the description through
 * postArticleByCamera. loadingUIState is shown before the upload and cancelled on a failed upload
 * and in both callbacks. onPosted runs only after a successful post.
 */
package com.obvovo.app.ui.page.postTakePhoto

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.api.UploadClient
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.postSelectPhoto.uploadPicture
import com.google.gson.Gson

class PostTakePhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Path of the photo just taken, the "file" argument (already decoded by Navigation).
     */
    val photo = savedStateHandle.get<String>("file") ?: ""

    val loadingUIState = LoadingDialogUIState()

    fun postArticle(description: String, onPosted: () -> Unit) {
        loadingUIState.show()
        // The upload is given the single path and calls back with one URL. A null URL marks a
        // failed upload, and then nothing is posted.
        UploadClient.instance.upload(photo, {}, { url: String? ->
            if (url == null) {
                loadingUIState.cancel()
                showToast("图片上传失败")
                return@upload
            }
            // uploadPicture reads the size and md5 from the local file at photo, so that file must
            // still exist when the upload finishes.
            val pictures = Gson().toJson(listOf(uploadPicture(photo, url)))
            Api.postArticleByCamera(description, pictures).enqueue(object : SimpleCallBack<UserArticleModel>() {
                override fun onSuccess(model: BaseModel<UserArticleModel>) {
                    loadingUIState.cancel()
                    super.onSuccess(model)
                    // Nothing is reset here. What happens after posting is left to the caller's
                    // onPosted.
                    onPosted()
                }

                override fun onError(error: String) {
                    loadingUIState.cancel()
                    super.onError(error)
                }
            })
        })
    }
}
