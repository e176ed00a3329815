/*
 * Draws one row of a single-choice list as a full-width, 56 dp tall button with square corners and
 * no padding, labelled with the string at the given index in black 16 sp text. The row gets its
 * text only from idx. A tap acts in a fixed order: it passes the index to the caller's callback,
 * then to uiState.selectItemClick, and then calls uiState.cancel.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ItemsIndexedItemContent(
    private val items:List<String>,
    private val selectItemClick:(selectIndex:Int)->Unit,
    private val uiState:SelectSingleItemDialogUIState,
){
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // Throws IndexOutOfBoundsException when idx is outside items.
        val item = items[idx]
        // The zero corner radius and zero padding let the label's tap area fill the whole row.
        TextButton(
            onClick = {
                selectItemClick(idx)
                uiState.selectItemClick(idx)
                uiState.cancel()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(0.dp),
            contentPadding = PaddingValues(0.dp),
        ) {
            Text(
                text = item,
                color = Color.Black,
                style = TextStyle(
                    fontSize = 16.sp
                )
            )
        }
    }
}
