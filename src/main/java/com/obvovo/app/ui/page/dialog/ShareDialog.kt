package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.obvovo.app.ui.compose.localLoginUser
import kotlinx.coroutines.launch

@Composable
fun ShareDialog(
    uiState: ShareDialogUIState,
    toWechatFriend: () -> Unit,
    toWechatMoments: () -> Unit,
    toReport: () -> Unit,
    toDelete: () -> Unit,
    toSaveVideo: () -> Unit
) {
    val showDialog by uiState.showDialog.collectAsStateWithLifecycle()
    if (showDialog) {
        val loginUser = localLoginUser.current
        // Leaving the if drops this remembered value, so the reference is taken afresh each time
        // showDialog turns true and kept while the sheet stays open.
        val shareVideo = remember { uiState.shareVideo }
        // With no logged-in user the uid passed is null.
        ShareDialog(uiState.isMine(loginUser?.uid),
            shareVideo.value,
            uiState::cancel,
            toWechatFriend,
            toWechatMoments,
            toReport,
            toDelete,
            toSaveVideo)
    }
}

@Composable
private fun ShareDialog(
    isMine: Boolean,
    shareVideo: Boolean,
    onDismiss: () -> Unit,
    toWechatFriend: () -> Unit,
    toWechatMoments: () -> Unit,
    toReport: () -> Unit,
    toDelete: () -> Unit,
    toSaveVideo: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // Swipe-down and outside taps reach onDismiss directly through onDismissRequest.
    ModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss, dragHandle = null) {
        // Own posts can be deleted, others' can only be reported
        val content: LazyListScope.() -> Unit =
            remember(toSaveVideo, isMine, toDelete, toReport) {
                {
                    item {
                        SaveVideoItem(toSaveVideo)
                    }
                    if (isMine) {
                        item {
                            DeleteItem(toDelete)
                        }
                    } else {
                        item {
                            ReportItem(toReport)
                        }
                    }
                }
            }
        Column {
            LazyRow(modifier = Modifier.padding(vertical = 35.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = content)
            HorizontalDivider(thickness = 1.dp, color = Color(0xFF979797).copy(alpha = 0.12f))
            TextButton(onClick = {
                scope
                    .launch {
                        // Runs the slide-down animation first; calling onDismiss directly would
                        // remove the sheet without it.
                        sheetState.hide()
                    }
                    .invokeOnCompletion {
                        onDismiss()
                    }
            },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(0.dp),
                content = { ShareDialogLabel() })
        }
    }
}
