/*
 * Shows a centered row with an error icon and a short message, and tapping the message calls
 * refresh() on the given LazyPagingItems. That call reloads the StarUserInfoModel paging data from
 * the start.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.StarUserInfoModel

/**
 * The paging items are kept only so the message can trigger refresh(); nothing here reads their
 * contents.
 */
internal class HistoryLoadErrorItem(private val lazyPagingItems: LazyPagingItems<StarUserInfoModel>) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
        Row(modifier, Arrangement.Center, Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.Error,
                contentDescription = "",
            )
            Spacer(Modifier.width(10.dp))
            // Only the text is clickable, not the icon or the row. The color's alpha byte 0x4d (77
            // of 255) draws the text as about 30% opaque black.
            Text(
                text = "加载失败,点击重试", modifier = Modifier.clickable { lazyPagingItems.refresh() },
                color = Color(0x4d000000), fontSize = 12.sp
            )
        }
    }
}
