package com.obvovo.app.ui.page.message

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 消息页面，路由: the like, comment and notification entries with their unread counts, the
 * official account row (onNavigateToUserCenter) and the chats; a chat opens by its conversation id.
 */
@Composable
fun MessageRoute(
    model: MessageViewModel = viewModel(),
    onBack: () -> Unit,
    onNavigateToLikeMsg: () -> Unit,
    onNavigateToCommentMsg: () -> Unit,
    onNavigateToNotificationMsg: () -> Unit,
    onNavigateToConversation: (String) -> Unit,
    onNavigateToUserCenter: () -> Unit,
) {
    val controller = rememberSystemUiController()
    // Runs each time the page enters composition, so counts and chats are fresh on return from a
    // list or a chat.
    LaunchedEffect(true) {
        controller.setStatusBarColor(Color.Transparent, true)
        controller.setNavigationBarColor(Color.Transparent)
        model.refresh()
    }
    DisposableEffect(null) {
        model.onStart()
        onDispose {
            model.onStop()
        }
    }
    val msgCount = remember { model.msgCount }
    val conversationList = remember { model.conversationList }

    Scaffold(
        topBar = { WhiteAppBar(title = "消息", backClick = onBack) },
        containerColor = Color.White,
    ) { padding ->
        Content(paddingValues = padding) {
            MessagePageContent(
                loadingDialogUIState = model.loadingDialogUIState,
                conversationList = conversationList,
                toLikeMsg = onNavigateToLikeMsg,
                likeMsgCount = msgCount.value.likeMsgNum,
                toCommentMsg = onNavigateToCommentMsg,
                commentMsgCount = msgCount.value.commentMsgNum,
                toNotificationMsg = onNavigateToNotificationMsg,
                notificationMsgCount = msgCount.value.notifyMsgNum,
                toAppService = onNavigateToUserCenter,
                toConversation = { onNavigateToConversation(it.conversationID) },
            )
        }
    }
}
