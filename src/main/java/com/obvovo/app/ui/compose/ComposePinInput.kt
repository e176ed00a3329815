package com.obvovo.app.ui.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A row of PIN cells over a hidden text field: the field takes the keyboard input and the cells
 * draw one digit each. Only digits are kept, at most pinLength of them; onInputEntered runs once
 * when the last cell is filled.
 */
@Composable
fun ComposePinInput(
    password: String,
    onPasswordChange: (String) -> Unit,
    onInputEntered: (String) -> Unit,
    modifier: Modifier = Modifier,
    pinLength: Int = 4,
    pinInputTextColor: Color = Color.Black,
    focusedIndicatorColor: Color = Color.Black,
    unfocusedIndicatorColor: Color = Color.Black.copy(alpha = 0.2f),
    style: ComposePinInputStyle = ComposePinInputStyle.BOX,
) {
    val focusRequester = remember { FocusRequester() }
    // The keyboard opens with the page.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    BasicTextField(
        value = password,
        onValueChange = { value ->
            val pin = value.filter { it.isDigit() }.take(pinLength)
            onPasswordChange(pin)
            // Fires on the change that fills the last cell, not again while it stays full.
            if (pin.length == pinLength && password.length < pinLength) {
                onInputEntered(pin)
            }
        },
        modifier = modifier.focusRequester(focusRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
        // The field's own text is never drawn; the cells below stand in for it.
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                repeat(pinLength) { index ->
                    // The next empty cell is marked, or the last cell once all are filled.
                    val focused = index == password.length.coerceAtMost(pinLength - 1)
                    val indicatorColor = if (focused) focusedIndicatorColor else unfocusedIndicatorColor
                    val cellModifier = when (style) {
                        ComposePinInputStyle.BOX -> Modifier
                            .size(48.dp)
                            .border(1.dp, indicatorColor, RoundedCornerShape(8.dp))

                        ComposePinInputStyle.UNDERLINE -> Modifier
                            .size(48.dp)
                            .drawBehind {
                                val y = size.height - 1.dp.toPx()
                                drawLine(indicatorColor, Offset(0f, y), Offset(size.width, y), 2.dp.toPx())
                            }
                    }
                    Box(cellModifier, contentAlignment = Alignment.Center) {
                        Text(
                            text = password.getOrNull(index)?.toString() ?: "",
                            style = TextStyle(color = pinInputTextColor, fontSize = 24.sp)
                        )
                    }
                }
            }
        }
    )
}
