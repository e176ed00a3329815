package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.mutableStateOf
import com.obvovo.app.model.UserArticleModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * State of the share sheet: the article it was opened for and the picture shown at that moment.
 * Both stay set after cancel(), so callbacks that run after the sheet closes still read them.
 */
class ShareDialogUIState {
    private val _showDialog = MutableStateFlow(false)
    val showDialog = _showDialog.asStateFlow()

    /**
     * True when the article holds a video, so the save option saves the video file.
     */
    val shareVideo = mutableStateOf(false)

    var articleModel: UserArticleModel? = null
        private set
    var pictureIndex: Int = 0
        private set

    val isShown: Boolean
        get() = showDialog.value

    /**
     * Own articles can be deleted, others' only reported. No logged-in user (null uid) is never
     * the owner.
     */
    fun isMine(uid: Long?): Boolean {
        return uid != null && articleModel?.uid == uid
    }

    fun show(model: UserArticleModel, pictureIndex: Int = 0) {
        articleModel = model
        this.pictureIndex = pictureIndex
        shareVideo.value = model.isVideos()
        _showDialog.update { true }
    }

    fun cancel() {
        _showDialog.update { false }
    }
}
