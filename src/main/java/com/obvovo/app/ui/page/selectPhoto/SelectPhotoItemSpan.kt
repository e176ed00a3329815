package com.obvovo.app.ui.page.selectPhoto

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.luck.picture.lib.entity.LocalMedia

// Resolves the span of the item at an index by passing the list element to the span function.
class SelectPhotoItemSpan(
    private val span: (LazyGridItemSpanScope, Int, LocalMedia) -> GridItemSpan,
    private val items: List<LocalMedia>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Throws if index is outside items, so use this span only for an items call of exactly
        // items.size entries.
        return span.invoke(scope, index, items[index])
    }
}
