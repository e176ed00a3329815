/*
 * Lets an index-only grid span lookup use a span function that also needs the media. The position
 * selects items[position], and the scope, position and media all go to span.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.luck.picture.lib.entity.LocalMedia

class ItemsIndexedSpan(private val span: (LazyGridItemSpanScope, Int, LocalMedia) -> GridItemSpan, private val items: List<LocalMedia>) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, position: Int): GridItemSpan {
        return span(scope, position, items[position])
    }
}
