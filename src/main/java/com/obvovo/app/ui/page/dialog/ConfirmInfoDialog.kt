/*
 * Renders a yes/no dialog whose visibility, message and index all live in a
 * ConfirmInfoDialogUIState. The first two overloads only adapt callbacks and pass them to the
 * third, which does the drawing. The third draws nothing until the state's showDialog flow turns
 * true, which happens after show(text) or show(text, index) on the state. Each button, and any
 * dismiss request, calls uiState.cancel() to hide the dialog before running the caller's callback.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Confirm runs the state's own onConfirm. Both buttons close the dialog.
 */
@Composable
fun ConfirmInfoDialog(uiState: ConfirmInfoDialogUIState) {
    // Cancel has an empty callback here, so cancelling only hides the dialog.
    ConfirmInfoDialog(
        uiState = uiState,
        confirmRequest = uiState.onConfirm,
        cancelRequest = {}
    )
}

/**
 * The callbacks get the index passed to show(text, index), so one dialog can confirm several
 * actions.
 */
@Composable
fun ConfirmInfoDialog(
    uiState: ConfirmInfoDialogUIState,
    onConfirm: (Int) -> Unit,
    onCancel: (Int) -> Unit
) {
    // uiState.index is read when a button is tapped, not when this composes. show(text) leaves
    // index unchanged, so after show("a", 1) then show("b") the callbacks still receive 1.
    ConfirmInfoDialog(
        uiState = uiState,
        confirmRequest = { onConfirm(uiState.index) },
        cancelRequest = { onCancel(uiState.index) }
    )
}

/**
 * The dialog closes before the callback runs. Back press and outside taps count as cancel.
 */
@Composable
fun ConfirmInfoDialog(
    uiState: ConfirmInfoDialogUIState,
    confirmRequest: () -> Unit,
    cancelRequest: () -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // recomposes on each new value, so cancel() removes the dialog on the next frame.
    if (uiState.showDialog.collectAsStateWithLifecycle().value) {
        // One lambda serves both the cancel button and onDismissRequest, so a back press or an
        // outside tap hides the dialog and reports exactly as the button does.
        val cancel = {
            uiState.cancel()
            cancelRequest()
        }
        // The white rounded card comes from this modifier. The background is applied before the
        // padding, so the padding stays inside the white area.
        BasicAlertDialog(
            onDismissRequest = cancel,
            modifier = Modifier.background(
                color = Color.White,
                shape = RoundedCornerShape(16.dp)
            ).padding(start = 20.dp, top = 30.dp, end = 20.dp, bottom = 10.dp)
        ) {
            Column {
                // text is Compose state, so calling show(newText) while the dialog is open changes
                // the message in place.
                Text(text = uiState.text, color = Color.Black, fontSize = 16.sp)
                Spacer(modifier = Modifier.height(20.dp))
                // Arrangement.End pushes both buttons to the right edge, with cancel first and
                // confirm last.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = cancel) {
                        Text(text = "取消", color = Color.Black.copy(alpha = 0.5f), fontSize = 16.sp)
                    }
                    TextButton(onClick = {
                        uiState.cancel()
                        confirmRequest()
                    }) {
                        Text(text = "确定", color = Color.Black, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewDialog() {
    // show() without arguments keeps the text given to the constructor.
    val uiState = ConfirmInfoDialogUIState("是否清除缓存？")
    uiState.show()
    ConfirmInfoDialog(uiState)
}
