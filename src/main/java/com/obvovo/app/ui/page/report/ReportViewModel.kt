package com.obvovo.app.ui.page.report

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.api.UploadClient
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import retrofit2.Call

/**
 * Report form of /report/{type}/{model}: "type" is ReportTypeUser, ReportTypeComment or
 * ReportTypeArticle, and "model" the reported user, comment or post as JSON. The title and picture
 * shown on the form come from that model, and the report is sent for its id.
 */
class ReportViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val type: String = savedStateHandle["type"] ?: ""
    private val modelJson: String = savedStateHandle["model"] ?: ""

    val reportTitle: MutableState<String> = mutableStateOf("")
    val picture: MutableState<String?> = mutableStateOf(null)
    val content: MutableState<String> = mutableStateOf("")
    val items = mutableStateListOf<LocalMedia>()
    val loadingDialogUIState = LoadingDialogUIState()

    /**
     * The id the report is sent for: a user's uid, a comment's id or a post's contentCode.
     */
    private var typeId: String = ""

    init {
        val gson = Gson()
        when (type) {
            "ReportTypeUser" -> gson.fromJson(modelJson, UserInfoModel::class.java)?.let {
                typeId = it.uid.toString()
                reportTitle.value = it.nickname
                picture.value = it.avatar
            }

            "ReportTypeComment" -> gson.fromJson(modelJson, ArticleCommentInfoModel::class.java)?.let {
                typeId = it.id.toString()
                reportTitle.value = "${it.nickname}：${it.content}"
                picture.value = it.avatar
            }

            "ReportTypeArticle" -> gson.fromJson(modelJson, UserArticleModel::class.java)?.let {
                typeId = it.contentCode
                reportTitle.value = it.description
                picture.value = it.cover
            }
        }
    }

    fun postReport() {
        loadingDialogUIState.show()
        if (items.isEmpty()) {
            sendReport("")
            return
        }
        // Each picked image is uploaded by its realPath; the progress callback is ignored.
        UploadClient.instance.upload(items.map { it.realPath }, { _, _ -> }, { list: List<String?> ->
            // any null entry marks a failed upload; give up only when none succeeded
            val result = list.filterNotNull()
            if (result.isEmpty()) {
                loadingDialogUIState.cancel()
                showToast("图片上传失败")
            } else {
                sendReport(Gson().toJson(result, object : TypeToken<List<String>>() {}.type))
            }
        })
    }

    private fun sendReport(pictures: String) {
        val text = content.value
        val call: Call<BaseModel<Any>> = when (type) {
            "ReportTypeUser" -> Api.addReportUser(typeId, text, "", pictures)
            "ReportTypeComment" -> Api.addReportComment(typeId, text, "", pictures)
            else -> Api.addReportArticle(typeId, text, "", pictures)
        }
        call.enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                items.clear()
                content.value = ""
                loadingDialogUIState.cancel()
            }

            // Text and photos are kept on error, so the user can send again.
            override fun onError(error: String) {
                super.onError(error)
                loadingDialogUIState.cancel()
            }
        })
    }
}
