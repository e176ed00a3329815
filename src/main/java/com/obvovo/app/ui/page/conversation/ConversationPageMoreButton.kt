/*
 * Places a BlackMoreButton in a row, forwarding its clicks to the moreClick callback passed in at
 * construction.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.obvovo.app.ui.view.BlackMoreButton

internal class ConversationPageMoreButton(private val moreClick: () -> Unit) {
    @Composable
    fun RowScope.Content() {
        BlackMoreButton({ moreClick() })
    }
}
