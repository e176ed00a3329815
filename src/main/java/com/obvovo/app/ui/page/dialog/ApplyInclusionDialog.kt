/*
 * Shows a modal dialog driven by an ApplyInclusionDialogUIState. The state's showDialog flow
 * decides whether anything is drawn, and its content holds the text field's value. Its cancel and
 * onConfirmClick handlers back the two buttons, and edits flow back through onContentChange, so
 * the composable keeps no text of its own.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun ApplyInclusionDialog(uiState: ApplyInclusionDialogUIState) {
    // Collected only while the lifecycle is at least STARTED; when false, the whole dialog leaves
    // composition.
    val showDialog by uiState.showDialog.collectAsStateWithLifecycle()
    if (showDialog) {
        // Delegating to the state's MutableState means each edit written by onContentChange
        // recomposes with the new value.
        val content by remember { uiState.content }
        // Dismiss requests do nothing here, so back presses and outside taps leave the dialog open
        // until the state hides it.
        BasicAlertDialog(
            onDismissRequest = { },
            Modifier
                .background(Color.White, shape = RoundedCornerShape(16.dp))
                .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 10.dp),
        ) {
            Column {
                Text("申请收录", color = Color.Black, fontSize = 18.sp)
                Spacer(Modifier.height(20.dp))
                // Bottom padding on this Box separates the field from the button row.
                Box(modifier = Modifier.padding(bottom = 10.dp)) {
                    OutlinedTextField(
                        value = content,
                        onValueChange = uiState::onContentChange,
                        textStyle = TextStyle(Color.Black, fontSize = 14.sp),
                        placeholder = { Text(text = "请留下您的邮箱或电话或其他联系方式，如果您能给出相关证明（社团在本站的链接、电子课件的链接等）能大大提高收录进程", fontSize = 14.sp) },
                        shape = RoundedCornerShape(16.dp)
                    )
                }
                // Buttons are right-aligned; cancel clears and hides, while confirm closes only
                // after a successful reply.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    TextButton(onClick = uiState::cancel) { Text("取消") }
                    TextButton(onClick = uiState::onConfirmClick) { Text("确认") }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewDialog() {
    // Passing true starts the preview with the dialog visible.
    ApplyInclusionDialog(uiState = ApplyInclusionDialogUIState(true))
}
