package com.obvovo.app.extend

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Puts text in place of the selection (at the cursor) and moves the cursor after it. */
fun TextFieldValue.addText(text: String): TextFieldValue {
    val start = minOf(selection.start, selection.end)
    val end = maxOf(selection.start, selection.end)
    return TextFieldValue(this.text.replaceRange(start, end, text), TextRange(start + text.length))
}

/** Deletes the selection, or the character (a whole emoji or surrogate pair) before the cursor. */
fun TextFieldValue.deleteText(): TextFieldValue {
    val start = minOf(selection.start, selection.end)
    val end = maxOf(selection.start, selection.end)
    if (start != end) return TextFieldValue(text.replaceRange(start, end, ""), TextRange(start))
    if (start == 0) return this
    val from = text.offsetByCodePoints(start, -1)
    return TextFieldValue(text.removeRange(from, start), TextRange(from))
}
