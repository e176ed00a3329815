/*
 * Shows a progress dialog driven by a LoadingDialogUIState. While isShown is true, it draws a
 * white rounded card with a spinner above uiState.loadingText, and when isShown is false it draws
 * nothing. Back presses and taps outside do not dismiss it, so it stays up until the state stops
 * reporting isShown.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun LoadingDialog(uiState: LoadingDialogUIState) {
    // The check runs again on each recomposition, and leaving this branch removes the dialog
    // window.
    if (uiState.isShown){
        // Both dismiss flags are false, so back presses and outside taps do not trigger
        // onDismissRequest.
        Dialog(
            onDismissRequest = {
                uiState.onDismiss()
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            )
        ) {

            // widthIn and heightIn set 120 dp minimums, so the card grows for longer text but
            // never gets smaller than 120 by 120 dp.
            Surface(
                modifier = Modifier
                    .widthIn(120.dp)
                    .heightIn(120.dp),
                shape = RoundedCornerShape(10.dp),
                color = Color.White
            ) {
                // wrapContentSize sizes the column to the spinner, the gap and the label, plus 12
                // dp of padding on each side.
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    CircularProgressIndicator(
                        modifier = Modifier.size(60.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp
                    )

                    Spacer(Modifier.height(20.dp))

                    // The label uses the theme primary colour, the same colour as the spinner.
                    Text(
                        text = uiState.loadingText,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

        }
    }
}

/**
 * Renders the dialog in the preview with a state built from show = true.
 */
@Preview
@Composable
fun PreviewLoadingDialog() {
    LoadingDialog(LoadingDialogUIState(show = true))
}
