/*
 * Shows a modal dialog with a background image, a two-line outlined message and a close button,
 * but only while the showDialog flow of DialogUIState holds true. With back press and outside taps
 * disabled, the close button is the visible way out, and it only calls the caller's onCancelClick.
 * So the caller must make showDialog false to hide the dialog.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.obvovo.app.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginTipsDialog(
    uiState: DialogUIState,
    onCancelClick: () -> Unit,
) {
    // Collection pauses while the lifecycle owner is below STARTED, so the dialog reacts to
    // showDialog only while the screen is active.
    val showDialog by uiState.showDialog.collectAsStateWithLifecycle()
    // Shadow offsets and stroke widths take pixel floats, so density converts the dp values, for
    // example 3.dp into 3 times the density factor in pixels.
    val density = LocalDensity.current

    if (showDialog) {
        // The onDismissRequest handler calls uiState.cancel(), but with both dismiss properties
        // false it will not fire for back press or outside taps.
        BasicAlertDialog(
            onDismissRequest = { uiState.cancel() }, properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // Leaves 48dp of empty space above the image inside the dialog.
                Spacer(Modifier.height(48.dp))
                // Box draws its children in order and centres each one, so the background comes
                // first, then the stroked text, then the filled text exactly over it.
                Box(contentAlignment = Alignment.Center) {
                    Image(painterResource(R.mipmap.ic_login_tips_dialog_bg), contentDescription = "")
                    // Outlined, shadowed copy of the text drawn underneath the filled one
                    Text(
                        text = "登陆即送\n15天VIP权益",
                        fontSize = 34.sp,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = Color(0xFFFFAA00),
                            fontWeight = FontWeight.Bold,
                            shadow = Shadow(
                                color = Color.Black,
                                offset = with(density) { Offset(3.dp.toPx(), 3.dp.toPx()) },
                            ),
                            drawStyle = Stroke(with(density) { 5.dp.toPx() }, join = StrokeJoin.Round)
                        )
                    )
                    // Same text, size and alignment as the stroked copy, so the glyphs line up.
                    // The white fill covers the inside of each stroke, leaving only the orange rim
                    // and shadow visible.
                    Text(
                        text = "登陆即送\n15天VIP权益",
                        fontSize = 34.sp,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = Color.White,
                            fontWeight = FontWeight.Normal,
                            drawStyle = Fill
                        )
                    )
                }
                // The click only notifies the caller; the dialog stays until showDialog changes.
                IconButton(onClick = onCancelClick) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
}

@Composable
private fun PreviewDialog() {
    // Builds the state from true with a no-op cancel handler.
    LoginTipsDialog(DialogUIState(true), {})
}
