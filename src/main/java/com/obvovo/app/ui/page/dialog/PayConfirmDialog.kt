/*
 * Shows a modal asking the user to report the outcome of a payment that has not been confirmed
 * yet, driven by the state's show flag. Both buttons only forward to the caller's callbacks, so
 * closing the dialog depends on the caller clearing that flag.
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
import androidx.compose.material3.ExperimentalMaterial3Api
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PayConfirmDialog(
    state: PayConfirmDialogUIState,
    onConfirmClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // The show flag is collected with lifecycle awareness, so each change recomposes this block;
    // while it is false nothing is drawn.
    if (state.showDialog.collectAsStateWithLifecycle().value) {
        // The dismiss request does nothing, so back presses and outside taps leave the dialog open
        // and the two buttons are the only way out.
        BasicAlertDialog(
            onDismissRequest = {},
            modifier = Modifier.background(
                color = Color.White,
                shape = RoundedCornerShape(16.dp)
            ).padding(start = 20.dp, top = 30.dp, end = 20.dp, bottom = 10.dp)
        ) {
            Column {
                // The message says the payment result is not confirmed yet.
                Text(text = "暂时未确认支付结果", color = Color.Black, fontSize = 16.sp)
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The "encountered a problem" button goes to the cancel callback.
                    TextButton(onClick = onCancelClick) {
                        Text(text = "遇到问题", color = Color.Black, fontSize = 16.sp)
                    }

                    // The "payment completed" button goes to the confirm callback and, with end
                    // alignment, sits at the far right.
                    TextButton(onClick = onConfirmClick) {
                        Text(text = "已完成支付", color = Color.Black, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewDialog() {
    // Passing true makes the preview render the open dialog.
    PayConfirmDialog(
        state = PayConfirmDialogUIState(true),
        onConfirmClick = {},
        onCancelClick = {}
    )
}
