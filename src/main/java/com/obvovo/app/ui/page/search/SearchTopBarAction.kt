/*
 * Shows a text button in the top bar that submits the current search text through onSearchClick.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class SearchTopBarAction(
    private val searchText: String,
    private val onSearchClick: (String) -> Unit,
) {

    @Composable
    fun RowScope.Content() {
        TextButton(
            onClick = {
                if (searchText.isNotEmpty()) {
                    onSearchClick(searchText)
                }
            },
        ) {
            Text("搜索", color = Color.Black, fontSize = 14.sp)
        }
    }
}
