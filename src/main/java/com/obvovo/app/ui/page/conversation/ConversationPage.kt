/*
 * Lays out a one-to-one chat screen on top of the IM SDK's V2TIMMessage. Every value and every
 * event passes through ConversationPage's parameters: text edits, focus, selector changes, sends,
 * emoji input and photo or image taps all go back to the caller, which owns the TextFieldValue,
 * the InputSelector, the message list and the LazyListState. ConversationInput switches between
 * keyboard, emoji panel and photo picker only by calling onSelectorChange with TEXT, EMOJI or
 * NONE. It relies on the caller passing the new selector back in as currentInputSelector.
 * MessageItem picks, for each message, between a picture and a text bubble.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.EmojiSelector
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.WhiteAppBar
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Stateless chat screen: the peer's name in the app bar with a "more" button, the message list
 * (newest first, drawn from the bottom) and the input bar. All state comes from the caller.
 */
@Composable
fun ConversationPage(
    title: String,
    list: List<V2TIMMessage>,
    backClick: () -> Unit,
    moreClick: () -> Unit,
    onContentChange: (TextFieldValue) -> Unit,
    content: TextFieldValue,
    onClickInput: (Boolean) -> Unit,
    onSelectorChanged: (InputSelector) -> Unit,
    selectorType: InputSelector,
    sendMessage: () -> Unit,
    onEmojiCheck: (String) -> Unit,
    onEmojiDelete: () -> Unit,
    listState: LazyListState,
    toSelectorPhoto: () -> Unit,
    toImageView: (V2TIMMessage) -> Unit,
) {
    // A white Scaffold: the top bar holds the title, a back action and the more button, and the
    // body gets the Scaffold's padding through Content.
    Scaffold(
        topBar = {
            WhiteAppBar(title = title, backClick = backClick, actions = {
                with(ConversationPageMoreButton(moreClick)) { Content() }
            })
        },
        containerColor = Color.White,
    ) { padding ->
        Content(paddingValues = padding) {
            // ConversationPageContent is built from these arguments, and the result is then
            // invoked with the receiver that Content's lambda provides. Parameters are renamed on
            // the way, for example onEmojiCheck becomes onTextAdded and toImageView becomes
            // imageMsgClick.
            ConversationPageContent(
                onSelectorChange = onSelectorChanged,
                onTextChanged = onContentChange,
                textFieldValue = content,
                onTextFieldFocused = onClickInput,
                currentInputSelector = selectorType,
                onMessageSent = sendMessage,
                onTextAdded = onEmojiCheck,
                onTextDelete = onEmojiDelete,
                toSelectorPhoto = toSelectorPhoto,
                lazyListState = listState,
                messageList = list,
                imageMsgClick = toImageView,
            )(this)
        }
    }
}

/**
 * One message bubble: the user's own messages on the right in black, the peer's on the left in
 * grey. An image message shows its picture, and tapping it calls imageClick. A null entry draws
 * nothing.
 */
@Composable
internal fun MessageItem(message: V2TIMMessage?, imageClick: (V2TIMMessage) -> Unit) {
    if (message == null) return
    // isSelf decides alignment and colours: self messages are aligned to the End with a black
    // bubble and white text, and others to the Start with a light grey bubble and black text.
    val isSelf = message.isSelf
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = if (isSelf) Arrangement.End else Arrangement.Start,
    ) {
        // Safe calls all the way down, so a message with no image element, an empty image list or
        // a null URL gives null here.
        val imageUrl = message.imageElem?.imageList?.firstOrNull()?.url
        // The picture branch needs both an image element type and a URL. Any other message,
        // including an image with no URL, falls through to the text branch. There textElem may be
        // null, and then an empty string is shown.
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE && imageUrl != null) {
            // sizeIn caps the picture at 180x240dp, and the later size(150.dp) fits inside that
            // cap, so the picture ends up a 150dp square. Crop fills the square. The clip comes
            // before the background and clickable, so the grey fill and the press ripple both
            // follow the 8dp corners.
            Image(
                url = imageUrl,
                modifier = Modifier
                    .sizeIn(maxWidth = 180.dp, maxHeight = 240.dp)
                    .size(150.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFEFEFEF))
                    .clickable { imageClick(message) },
                contentScale = ContentScale.Crop
            )
        } else {
            // maxWidth 260dp makes long text wrap. The background is applied before the padding,
            // so the 12/9dp padding sits inside the coloured bubble.
            Text(
                text = message.textElem?.text ?: "",
                modifier = Modifier
                    .sizeIn(maxWidth = 260.dp)
                    .background(
                        if (isSelf) Color.Black else Color(0xFFF0F0F0),
                        RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                style = TextStyle(
                    color = if (isSelf) Color.White else Color.Black,
                    fontSize = 15.sp
                )
            )
        }
    }
}

/**
 * The input bar: the text field, the emoji, picture and send buttons, and under them the emoji
 * panel while the EMOJI selector is on. Focusing the field reports true to onTextFieldFocused.
 */
@Composable
internal fun ConversationInput(
    onTextChanged: (TextFieldValue) -> Unit,
    textFieldValue: TextFieldValue,
    onTextFieldFocused: (Boolean) -> Unit,
    onSelectorChange: (InputSelector) -> Unit,
    currentInputSelector: InputSelector,
    onMessageSent: () -> Unit,
    onTextAdded: (String) -> Unit,
    onTextDelete: () -> Unit,
    toSelectorPhoto: () -> Unit,
) {
    // The keyboard controller can be null, so every hide() call below goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the field take the space the icon buttons leave. onFocusChanged
            // reports only when the field gains focus, and losing focus is never reported. The IME
            // Send action has the same non-empty check as the send button.
            BasicTextField(
                value = textFieldValue,
                onValueChange = { onTextChanged(it) },
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged { state ->
                        if (state.isFocused) onTextFieldFocused(true)
                    },
                textStyle = TextStyle(color = Color.Black, fontSize = 16.sp),
                maxLines = 4,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = {
                    if (textFieldValue.text.isNotEmpty()) onMessageSent()
                }),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 40.dp)
                            .background(Color(0xFFEFEFEF), RoundedCornerShape(20.dp))
                            .padding(horizontal = 12.dp, vertical = 9.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The hint is drawn in the same Box as the real field, underneath it, and
                        // only while the text is empty.
                        if (textFieldValue.text.isEmpty()) {
                            Text(
                                text = "发消息",
                                style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 14.sp)
                            )
                        }
                        innerTextField()
                    }
                }
            )
            // The emoji button toggles the panel; the keyboard is hidden while it shows.
            IconButton(onClick = {
                if (currentInputSelector == InputSelector.EMOJI) {
                    // A second tap on the emoji button sets the selector back to TEXT. This code
                    // does not reopen the keyboard.
                    onSelectorChange(InputSelector.TEXT)
                } else {
                    onSelectorChange(InputSelector.EMOJI)
                    // The keyboard is hidden after the selector switch, so it does not stay over
                    // the emoji panel.
                    keyboardController?.hide()
                }
            }) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_comment_emoji),
                    contentDescription = "Emoji",
                    tint = Color.Unspecified,
                )
            }
            // Before the picker opens, the picture button closes both the emoji panel (selector
            // NONE) and the keyboard.
            IconButton(onClick = {
                onSelectorChange(InputSelector.NONE)
                keyboardController?.hide()
                toSelectorPhoto()
            }) {
                Icon(
                    imageVector = Icons.Default.Image,
                    contentDescription = "Picture",
                    tint = Color.Black,
                )
            }
            // Sending needs some text; the field is cleared by the caller.
            if (textFieldValue.text.isNotEmpty()) {
                // The send button is in the layout only while there is text. When it appears, the
                // weighted text field shrinks by the button's width plus 4dp.
                Spacer(Modifier.width(4.dp))
                IconButton(onClick = onMessageSent) {
                    Icon(
                        painter = painterResource(id = R.mipmap.ic_comment_send),
                        contentDescription = "Send",
                        tint = Color.Unspecified,
                    )
                }
            }
        }
        // animateContentSize animates the height of this Box as the emoji panel is added or
        // removed, so the input row slides instead of jumping.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
        ) {
            if (currentInputSelector == InputSelector.EMOJI) {
                // The emoji panel's callbacks are the same onTextAdded and onTextDelete that the
                // caller passed in.
                EmojiSelector(onTextAdded, onTextDelete)
            }
        }
    }
}
