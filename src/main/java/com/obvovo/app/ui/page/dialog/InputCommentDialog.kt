/*
 * Draws a comment-entry overlay: a dimmed scrim with a white bottom sheet that holds a text field,
 * an emoji toggle, a send button and either an emoji panel or a spacer as tall as the keyboard.
 * InputCommentDialog reads the shown flag, selector, text and hint holders from
 * InputCommentDialogUIState and writes edits back into them. UserInputText reports focus gains,
 * which reset the selector to NONE. Tapping the emoji icon sets EMOJI and hides the keyboard,
 * after which SelectorExpanded clears focus and shows the panel. Emoji taps and deletes rewrite
 * the shared TextFieldValue through addText and deleteText.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.R
import com.obvovo.app.extend.addText
import com.obvovo.app.extend.deleteText
import com.obvovo.app.ui.view.EmojiSelector

@Composable
fun InputCommentDialog(uiState: InputCommentDialogUIState) {

    AnimatedVisibility(
        visible = uiState.isShown,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {

        // Holds the selector state taken from uiState; the callbacks below both read and write its
        // value, so every part of the sheet sees the same selector.
        val currentInputSelector = rememberSaveable { uiState.currentInputSelector }
        // The text holder is kept with TextFieldValue.Saver, so both the text and the cursor
        // selection are covered by saved state.
        val textState = rememberSaveable(stateSaver = TextFieldValue.Saver) { uiState.content }
        // Records whether the last seen keyboard inset was positive; it is used only to spot the
        // change from open to closed.
        var isKeyboardOpen by remember { mutableStateOf(false) }
        // The keyboard's bottom inset in pixels; a new value recomposes this block and restarts
        // the effect keyed on it.
        val imeHeight = WindowInsets.ime.getBottom(LocalDensity.current)


        val hintText = remember { uiState.hintText }

        // Runs again on every inset change. Example: an inset going from 0 to 800 marks the
        // keyboard open; a later change from 800 to 0 while the selector is NONE dismisses the
        // dialog through cancel.
        LaunchedEffect(key1 = imeHeight) {
            val wasKeyboardOpen = isKeyboardOpen
            if (imeHeight > 0) {
                isKeyboardOpen = true
            } else {
                isKeyboardOpen = false
            }

            // wasKeyboardOpen is read before the flag is updated, so this checks for an
            // open-to-closed change and not just a closed keyboard. When the emoji button hid the
            // keyboard, the selector is already EMOJI and the dialog stays.
            if (wasKeyboardOpen && !isKeyboardOpen && currentInputSelector.value == InputSelector.NONE) {
                uiState.cancel(null)
            }
        }

        // The drag handler ignores every delta; it only gives the sheet a horizontal draggable.
        val onDragState = rememberDraggableState { }

        // The sheet's empty clickable uses this source with no indication, so a tap on the sheet
        // is handled there without a ripple instead of reaching the scrim's tap detector.
        val interactionSource = remember { MutableInteractionSource() }

        // The scrim is placed first and the sheet layer second, so the sheet is drawn on top.
        Box {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.2f))
                    .pointerInput(null) {
                        detectTapGestures {
                            uiState.cancel(null)
                        }
                    })


            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The sheet wraps its height, so it grows with the text row plus whichever
                // selector content is shown, and it is pinned to the bottom by the enclosing box.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(Color.White)
                        .draggable(state = onDragState, orientation = Orientation.Horizontal)
                        .clickable(interactionSource = interactionSource, indication = null) {

                        },

                    ) {

                    UserInputText(
                        hintText = hintText.value,
                        onTextChanged = { textState.value = it },
                        textFieldValue = textState.value,
                        onTextFieldFocused = { focused ->
                            if (focused) {
                                // Focusing the field, for example by tapping it while the emoji
                                // panel is open, switches the selector back to NONE, which swaps
                                // the panel for the keyboard spacer.
                                currentInputSelector.value = InputSelector.NONE
                            }
                        },
                        onSelectorChange = { currentInputSelector.value = it },
                        selector = currentInputSelector.value,
                        onMessageSent = {
                            uiState.sendComment()
                        },
                    )
                    // Placed under the text row; its height changes with the selector.
                    SelectorExpanded(
                        selector = currentInputSelector.value,
                        onTextAdded = { text -> textState.value = textState.value.addText(text) },
                        onTextDelete = { textState.value = textState.value.deleteText() },
                    )
                }
            }
        }
    }
}

@Composable
private fun UserInputText(
    hintText: String,
    onTextChanged: (TextFieldValue) -> Unit,
    textFieldValue: TextFieldValue,
    onTextFieldFocused: (Boolean) -> Unit,
    onSelectorChange: (InputSelector) -> Unit,
    selector: InputSelector,
    onMessageSent: () -> Unit,
) {

    // Last known focus state of the text field
    var textFieldFocusState by remember { mutableStateOf(false) }

    // Attached to the text field below and used by the start-up effect to give it focus.
    val currentFocus = FocusRequester()


    // Keyed on Unit, so it runs once when the field enters composition; the field takes focus, and
    // so the keyboard, only if no selector is active at that moment.
    LaunchedEffect(Unit) {
        if (selector == InputSelector.NONE) {
            currentFocus.requestFocus()
        }
    }

    val keyboardController = LocalSoftwareKeyboardController.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The Send IME action calls onMessageSent whether or not the field is empty, unlike the
        // send icon. The large end padding in the decoration keeps typed text clear of the icon
        // row drawn over the field's right side.
        BasicTextField(
            value = textFieldValue,
            onValueChange = { onTextChanged(it) },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .focusRequester(currentFocus)
                .onFocusChanged { focusState ->
                    // Ensure only call onTextFieldFocused on valid change to focus
                    if (textFieldFocusState != focusState.isFocused) {
                        // Only real changes are forwarded, so repeated focus events with the same
                        // value do not reset the selector again.
                        onTextFieldFocused(focusState.isFocused)
                    }
                    // Updated after the comparison, so the next callback is compared against this
                    // event's state.
                    textFieldFocusState = focusState.isFocused
                },
            textStyle = TextStyle(color = Color.Black, fontSize = 16.sp),

            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { onMessageSent() }),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(45.dp)
                        .background(color = Color(0xFFEFEFEF), RoundedCornerShape(22.5.dp))
                        .padding(
                            start = 12.dp,
                            top = 10.dp,
                            end = 86.dp,
                            bottom = 10.dp
                        ),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint is drawn only for empty text; innerTextField is still drawn
                    // afterwards, so the cursor shows over the hint.
                    if (textFieldValue.text.isEmpty()) {
                        Text(
                            text = hintText,
                            style = TextStyle(
                                color = Color.Black.copy(alpha = 0.3f),
                                fontSize = 14.sp
                            ),
                        )
                    }
                    innerTextField()
                }
            })

        // This row is a sibling stacked over the text field. Its 45dp height matches the field's
        // minimum height, and bottom alignment keeps the icons on the last line when the field
        // grows to several lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .padding(
                    top = 2.5.dp,
                    end = 10.dp,
                    bottom = 2.5.dp
                ),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.End,
        ) {

            val interactionSource2 = remember { MutableInteractionSource() }
            // The selector is set before the keyboard is hidden, so when the inset drops the
            // dialog's effect already sees EMOJI and does not cancel.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clickable(
                        interactionSource = interactionSource2,
                        indication = ripple(bounded = false, radius = 20.dp),
                        enabled = true,
                        role = Role.Button,
                        onClick = {
                            onSelectorChange(InputSelector.EMOJI)
                            keyboardController?.hide()
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_comment_emoji),
                    contentDescription = "Emoji",
                    tint = Color.Unspecified,
                )
            }


            // The send icon appears only while there is text, fading in and out as the text
            // becomes non-empty or empty.
            AnimatedVisibility(visible = textFieldValue.text.isNotEmpty()) {
                // Send Message

                val interactionSource3 = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clickable(
                            interactionSource = interactionSource3,
                            indication = ripple(bounded = false, radius = 20.dp),
                            enabled = true,
                            role = Role.Button,
                            onClick = { onMessageSent() },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(id = R.mipmap.ic_comment_send),
                        contentDescription = "Send",
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}

@Composable
private fun SelectorExpanded(
    selector: InputSelector,
    onTextAdded: (String) -> Unit,
    onTextDelete: () -> Unit,
) {

    val focusManager = LocalFocusManager.current
    // Keyed on the selector. Opening any selector clears focus, so a later tap on the field is a
    // real focus gain and switches the selector back to NONE.
    LaunchedEffect(selector) {
        if (selector != InputSelector.NONE) {
            focusManager.clearFocus()
        }
    }

    // animateContentSize smooths the height change between the emoji panel and the keyboard
    // spacer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        when (selector) {
            InputSelector.EMOJI -> EmojiSelector(onTextAdded, onTextDelete)
            // With no selector, this spacer takes the keyboard's inset height, which lifts the
            // sheet above the keyboard instead of leaving it behind the keyboard.
            InputSelector.NONE -> Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsBottomHeight(WindowInsets.Companion.ime)
            )
        }
    }
}

@Composable
private fun PreviewPage() {
    // Renders an empty Scaffold with no content.
    Scaffold(
        content = {

        },
    )
}
