/*
 * Holds the feedback form's state and submits it. postFeedBack uploads the picked media paths,
 * turns the returned ids into a JSON array string and sends that string with the text. The loading
 * dialog opens before the upload. It closes when every upload failed or when the feedback request
 * returns. A successful request clears the form.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.api.UploadClient
import com.obvovo.app.model.BaseModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

class FeedbackViewModel: BaseViewModel() {

    val items = mutableStateListOf<LocalMedia> ()
    var content: MutableState<String> = mutableStateOf("")
    val loadingDialogUIState = LoadingDialogUIState()
    fun postFeedBack(content: String) {
        loadingDialogUIState.show()
        UploadClient.instance.upload(items.map { it.realPath }, { _, _ -> },{ list: List<String?> ->
            var ids = ""
            if (list.isNotEmpty()) {
                // any null entry marks a failed upload; give up only when none succeeded
                val result = list.filterNotNull()
                if (result.isEmpty()) {
                    loadingDialogUIState.cancel()
                    showToast("图片上传失败")
                    return@upload
                } else {
                    // For example, results a and b become the JSON text ["a","b"].
                    ids = Gson().toJson(result, object : TypeToken<List<String>>(){}.type)
                }
            }

            Api.addFeedback(content, ids).enqueue(object :
                SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    // Clearing items and content resets the on-screen form, because FeedbackRoute
                    // reads these same state objects.
                    items.clear()
                    this@FeedbackViewModel.content.value = ""
                    loadingDialogUIState.cancel()
                }

                override fun onError(error: String) {
                    super.onError(error)
                    loadingDialogUIState.cancel()
                }
            })
        })
    }

}
