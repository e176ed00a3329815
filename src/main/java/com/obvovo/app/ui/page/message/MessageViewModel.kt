package com.obvovo.app.ui.page.message

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 消息页 ViewModel: the unread counts of likes, comments and notifications (msg/countUnreadMsg)
 * and the IM conversation list, newest first.
 */
class MessageViewModel : BaseViewModel() {

    val loadingDialogUIState = LoadingDialogUIState()
    val msgCount: MutableState<MsgCountInfoModel> = mutableStateOf(MsgCountInfoModel.empty())
    val conversationList: SnapshotStateList<V2TIMConversation> = mutableStateListOf()

    // A message arriving while the page is shown moves its conversation up and counts as unread.
    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            super.onRecvNewMessage(msg)
            loadConversationList()
        }
    }

    /**
     * Must be paired with onStop.
     */
    fun onStart() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
    }

    fun onStop() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
    }

    fun refresh() {
        getUnreadMsgCount()
        loadConversationList()
    }

    private fun getUnreadMsgCount() {
        Api.countUnreadMsg().enqueue(object : SimpleCallBack<MsgCountInfoModel>() {
            override fun onSuccess(model: BaseModel<MsgCountInfoModel>) {
                msgCount.value = model.data
            }

            // A failed count keeps the last one and shows no toast.
            override fun onError(error: String) {
            }
        })
    }

    private fun loadConversationList() {
        // The first 100 conversations; the list is replaced only when the lookup succeeds.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                conversationList.clear()
                conversationList.addAll(result.conversationList)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.d("会话列表获取失败：$code,$desc")
            }
        })
    }
}
