/*
 * Runs a one-to-one chat screen on the Tencent IM SDK. On construction it looks up the
 * conversation from the "id" saved-state key. Once that succeeds it sets the title, loads the
 * first history page, fetches the peer's profile through Api and clears the unread count.
 * messageList is kept newest-first: history pages are appended at the end, while sent and received
 * messages go in at index 0 and the screen is scrolled to the top. Incoming messages arrive only
 * between onStart and onStop, which add and remove the listener.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialogUIState
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val conversationId = savedStateHandle.get<String>("id")

    private var conversation: V2TIMConversation? = null
    /**
     * Paging cursor holding the oldest message loaded so far; null means the next fetch starts
     * from the newest message and replaces the list.
     */
    private var lastMsg: V2TIMMessage? = null

    val title : MutableState<String> = mutableStateOf("")
    val messageList: SnapshotStateList<V2TIMMessage> = mutableStateListOf()
    var content: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue())
    var currentInputSelector: MutableState<InputSelector> = mutableStateOf(InputSelector.NONE)
    val lazyListState: LazyListState = LazyListState()
    /**
     * Set by the UI; the default does nothing, so scroll requests made before the screen sets it
     * are dropped.
     */
    var scrollToItem : (Int)->Unit = {}

    var currentUser: UserInfoModel? = null

    /**
     * Two menu entries whose first label follows the peer's blacklist state, rebuilt by
     * getUserInfo and the blacklist calls; the click handler given here is empty.
     */
    val selectSingleUIState: SelectSingleItemDialogUIState = SelectSingleItemDialogUIState(items = listOf("拉黑","举报")) {

    }

    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            super.onRecvNewMessage(msg)
            // Only messages of this C2C conversation belong in the list.
            val peerId = conversation?.userID ?: return
            // Group messages and messages from other peers are dropped, and until the conversation
            // has loaded every incoming message is ignored.
            if (msg.groupID != null || msg.userID != peerId) return
            messageList.add(0,msg)
            scrollToItem.invoke(0)
            clearUnreadCount()
        }
    }

    init {
        // If the lookup fails, conversation stays null and every step guarded by it does nothing.
        V2TIMManager.getConversationManager().getConversation(conversationId, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation) {
                this@ConversationViewModel.conversation = conversation
                title.value = conversation.showName
                loadHistoryFromStart()
                getUserInfo()
                // Opening the chat reads what came in while it was closed.
                clearUnreadCount()
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.d("会话获取失败：$code,$desc")
            }

        })
    }


    fun onStart() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
    }

    fun onStop(){
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
    }

    //清除未读信息
    private fun clearUnreadCount(){
        conversation?.let {
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(it.conversationID, 0, 0, object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.d("清除未读通知成功")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.d("清除未读通知失败：$code,$desc")
                }

            })
        }
    }

    private fun getUserInfo(){
        conversation?.let {
            // A peer ID that does not parse as a Long skips the profile request, so currentUser
            // stays null and the menu keeps its first labels.
            it.userID.toLongOrNull()?.let { userId ->
                Api.userProfile(userId).enqueue(object : SimpleCallBack<UserInfoModel>() {
                    override fun onSuccess(model: BaseModel<UserInfoModel>) {
                        currentUser = model.data
                        selectSingleUIState.items.clear()
                        // The menu is cleared and refilled, so it always holds exactly two
                        // entries.
                        selectSingleUIState.items.addAll(listOf(if (model.data.isBlack) "取消拉黑" else "拉黑", "举报"))
                    }
                })
            }
        }
    }

    private fun loadHistoryFromStart() {
        lastMsg = null
        getHistoryMessage()
    }

    fun getNextHistoryMessage() {
        getHistoryMessage()
    }

    private fun getHistoryMessage() {
        // Asks for up to 20 messages older than lastMsg; with a null cursor the SDK starts from
        // the newest.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(conversation?.userID, 20, lastMsg, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(messages: List<V2TIMMessage>) {
                LogUtils.d("获取到消息：${messages.size}")
                // A null cursor marks a fresh load, so the old list is replaced instead of being
                // extended.
                if (lastMsg == null) {
                    messageList.clear()
                }
                if (messages.isNotEmpty()) {
                    messageList.addAll(messages)
                    // The cursor moves to the last element, the oldest loaded, so each call
                    // continues further back: after two full pages it is messageList[39]. An empty
                    // page leaves the cursor unchanged.
                    lastMsg = messageList.last()
                }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.d("历史消息获取失败：$code,$desc")
            }
        })
    }

    //发送消息
    private fun sendMessage(message: V2TIMMessage) {
        V2TIMManager.getMessageManager().sendMessage(message, conversation?.userID, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {
                LogUtils.d("消息发送中："+progress)
            }

            override fun onError(code: Int, desc: String?) {
                //失败尝试刷新一下消息状态
                V2TIMManager.getMessageManager().findMessages(listOf(message.msgID), object : V2TIMValueCallback<List<V2TIMMessage>> {
                    override fun onSuccess(messages: List<V2TIMMessage>) {
                        val index = messageList.indexOfFirst { it.msgID == message.msgID }
                        if (index >= 0) {
                            if (messages.isNotEmpty()) {
                                messageList[index] = messages[0]
                            }
                        }
                    }
                    override fun onError(errorCode: Int, errorDesc: String?) {
                        // ignore error
                    }
                })
                LogUtils.d("消息发送失败：$code,$desc")
            }
            override fun onSuccess(msg: V2TIMMessage) {
                // Swaps the locally inserted copy, found by msgID, for the SDK's sent message; if
                // that copy is no longer in the list, index is -1 and nothing changes.
                val index = messageList.indexOfFirst { it.msgID == msg.msgID }
                if (index >= 0) {
                    messageList[index] = msg
                }
                LogUtils.d("消息发送成功,index = $index")
            }
        })
    }

    //发送普通文本消息
    fun sendTextMessage() {
        // The message is inserted before it is sent so it shows at once; the field is then
        // cleared.
        val textMessage = V2TIMManager.getMessageManager().createTextMessage(content.value.text)!!
        messageList.add(0, textMessage)
        content.value = TextFieldValue()
        scrollToItem.invoke(0)
        sendMessage(textMessage)
    }

    fun selectPhoto(mediaList: List<LocalMedia>) {
        // Each picked item becomes its own message inserted at index 0 in turn, so the last one
        // picked ends on top: picking A then B leaves B at index 0 and A at index 1.
        viewModelScope.launch {
            delay(200)
            //发送图片消息
            mediaList.forEach {
                val imgMsg = V2TIMManager.getMessageManager().createImageMessage(it.realPath)!!
                messageList.add(0, imgMsg)
                scrollToItem.invoke(0)
                sendMessage(imgMsg)
            }
        }
    }

    fun addToBlackList() {
        // The request is made only when the conversation exists and the peer ID parses as a Long.
        conversation?.let { it.userID.toLongOrNull() }?.let { it ->
            Api.addBlackList(it).enqueue(
                object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        currentUser?.isBlack = true
                        selectSingleUIState.items.clear()
                        // The label is read back from currentUser, so if no profile was loaded it
                        // stays on the first label even after the call succeeds.
                        selectSingleUIState.items.addAll(listOf(if (currentUser?.isBlack == true) "取消拉黑" else "拉黑", "举报"))
                    }
                }
            )


        }
    }

    fun removeFromBlackList() {
        conversation?.let { it.userID.toLongOrNull() }?.let { it ->

            Api.removeBlackList(it).enqueue(
                object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        currentUser?.isBlack = false
                        selectSingleUIState.items.clear()
                        // Same rebuild as in addToBlackList, so the first label goes back to the
                        // value shown when isBlack is false.
                        selectSingleUIState.items.addAll(listOf(if (currentUser?.isBlack == true) "取消拉黑" else "拉黑", "举报"))
                    }
                }
            )
        }
    }
}
