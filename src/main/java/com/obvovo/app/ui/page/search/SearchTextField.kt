/*
 * Draws a bare single-line search input whose text belongs to the caller. The field shows
 * searchText and reports each edit through searchTextChange, so the caller must pass the new value
 * back in for typed text to appear.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SearchTextField(
    private val onSearchClick: (String) -> Unit,
    private val searchText: String,
    private val searchTextChange: (String) -> Unit,
) {

    @Composable
    fun Content() {
        BasicTextField(
            value = searchText,
            onValueChange = searchTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            textStyle = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search,
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    onSearchClick(searchText)
                }
            ),
            singleLine = true,
            decorationBox = { innerTextField ->
                innerTextField()
            },
        )
    }
}
