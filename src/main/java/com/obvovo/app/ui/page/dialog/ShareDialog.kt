/*
 * Shows a bottom sheet of share actions while the state's showDialog flow is true. The public
 * ShareDialog reads that flag and the login user's uid. It then hands plain values, with the
 * state's cancel as onDismiss, to a private overload that builds the sheet. The sheet holds a
 * horizontal row of icon options, a divider and a full-width cancel button. The last option is
 * delete when isMine is true and report otherwise. Swiping the sheet away or tapping outside it
 * calls onDismiss at once, while the cancel button first animates the sheet out.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.sp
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
import com.obvovo.app.ui.compose.LocalLoginUser
import kotlinx.coroutines.launch

/**
 * The five action callbacks pass through unchanged; only dismissal is wired to uiState itself.
 */
@Composable
fun ShareDialog(
    uiState: ShareDialogUIState,
    toWechatFriend: () -> Unit,
    toWechatMoments: () -> Unit,
    toReport: () -> Unit,
    toDelete: () -> Unit,
    toSaveVideo: () -> Unit
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. When the
    // flag turns false, the whole sheet leaves the composition.
    val showDialog by uiState.showDialog.collectAsStateWithLifecycle()
    if (showDialog) {
        val loginUser = LocalLoginUser.current
        // remember without keys keeps the holder from the first composition of this branch, and
        // its value is read again on each recomposition.
        val shareVideo = remember { uiState.shareVideo }
        // With no login user, a null uid is passed to isMine.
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
    // dragHandle = null removes the grab bar at the top. onDismissRequest fires on swipe-down,
    // back press or a tap outside the sheet.
    ModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss, dragHandle = null) {
        // Own posts can be deleted, others' can only be reported
        val content: LazyListScope.() -> Unit =
            remember(toSaveVideo, isMine, toDelete, toReport) {
                {
                    // These first three options are added for every post, whoever owns it.
                    item { ShareDialogItem(Icons.Default.Share, "微信好友", toWechatFriend) }
                    item { ShareDialogItem(Icons.Default.Share, "朋友圈", toWechatMoments) }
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
            // The 35dp of vertical padding spaces the row from the top of the sheet and from the
            // divider below it.
            LazyRow(modifier = Modifier.padding(vertical = 35.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = content)
            HorizontalDivider(thickness = 1.dp, color = Color(0xFF979797).copy(alpha = 0.12f))
            // sheetState.hide suspends until the slide-out animation ends, so it runs in a
            // coroutine. invokeOnCompletion then calls onDismiss whether the hide finished or was
            // cancelled, so the state is cleared in both cases.
            TextButton(onClick = {
                scope
                    .launch {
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

@Composable
private fun SaveVideoItem(toSaveVideo: () -> Unit) {
    ShareDialogItem(Icons.Default.Download, "下载", toSaveVideo)
}

@Composable
private fun DeleteItem(toDelete: () -> Unit) {
    ShareDialogItem(Icons.Default.Delete, "删除", toDelete)
}

@Composable
private fun ReportItem(toReport: () -> Unit) {
    ShareDialogItem(Icons.Default.Report, "举报", toReport)
}

/**
 * One option of the row: a round grey icon over its label, 80dp wide.
 */
@Composable
private fun ShareDialogItem(icon: ImageVector, text: String, onClick: () -> Unit) {
    // clickable covers the whole 80dp column, so a tap on the icon or on the label triggers
    // onClick.
    Column(
        modifier = Modifier
            .width(80.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(50.dp)
                .background(Color(0xFFF2F2F2), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The label text also serves as the icon's accessibility description.
            Icon(icon, contentDescription = text, tint = Color.Black)
        }
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            color = Color.Black,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun RowScope.ShareDialogLabel() {
    // RowScope is the receiver because this is used as TextButton's content lambda.
    Text(text = "取消", color = Color.Black, fontSize = 16.sp)
}
