/*
 * Adapts a per-item span function into the (scope, index) form that a lazy grid expects, so it
 * looks up the LocalMedia at that index and calls span on the given scope.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.luck.picture.lib.entity.LocalMedia

private class ItemsIndexedSpan(
  val span: LazyGridItemSpanScope.(index: Int, item: LocalMedia) -> GridItemSpan,
  val items: List<LocalMedia>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    scope.span(index, items[index])

}
