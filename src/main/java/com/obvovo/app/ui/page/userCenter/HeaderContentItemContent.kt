/*
 * Draws one tag chip from a list of strings. It looks up the string at the given index and shows
 * it as small, faint black text on a translucent grey rounded background, then adds a fixed gap
 * after it. The lazy item scope it receives is not used.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.theme.color_d8d8d8

class HeaderContentItemContent(
    private val items: List<String>
) {
  @Composable
  operator fun invoke(
    arg0: LazyItemScope,
    index: Int,
  ) {
    // index must be a valid position in items, otherwise the lookup throws
    // IndexOutOfBoundsException.
    val item: String = items[index]
    // The box wraps its size to the text, so the background is only as large as the text plus its
    // padding.
    Box(
      modifier = Modifier
          .wrapContentHeight()
          .wrapContentWidth()
          .background(
              color = color_d8d8d8.copy(alpha = 0.28f),
              shape = RoundedCornerShape(10.dp)
          ),
      contentAlignment = Alignment.Center
    ) {
      // The 7dp start and end padding lets the grey background reach 7dp past the text on each
      // side.
      Text(
        text = item,
        modifier = Modifier.padding(start = 7.dp, end = 7.dp),
        color = Color.Black.copy(alpha = 0.4f),
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 12.sp
        )
      )
    }
    // The 6dp spacer follows every chip, including the last one, so a row of chips always ends
    // with a 6dp gap.
    Spacer(Modifier.width(6.dp))
  }
}
