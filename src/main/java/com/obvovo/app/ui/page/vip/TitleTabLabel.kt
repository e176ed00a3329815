/*
 * Renders a tab title as one 16sp text; Content needs a ColumnScope receiver, so it can only be
 * called inside a Column.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class TitleTabLabel(private val item: String) {

    @Composable
    fun ColumnScope.Content() {
        Text(item, fontSize = 16.sp)
    }

}
