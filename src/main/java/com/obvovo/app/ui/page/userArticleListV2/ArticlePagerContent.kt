/*
 * Renders a full-screen vertical pager with one article per page, built from a fixed list and a
 * PagerState owned by the caller. The class is a composable function object: it is constructed
 * once with the list and callbacks, then invoked inside a composition. Each page looks up its
 * article by index and derives the item's UI state through getArticleItemUIState. It then wraps
 * the per-article callbacks so they receive that page's model, while msgClick and toUserCenter
 * pass through unchanged.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItem
import com.obvovo.app.ui.compose.ArticleItemUIState

// Vertical pager showing one article per page.
internal class ArticlePagerContent(
    private val pagerState: PagerState,
    private val articleList: List<UserArticleModel>,
    private val getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    private val msgClick: () -> Unit,
    private val toUserCenter: (itemUserCode: Long) -> Unit,
    private val likeClick: (model: UserArticleModel) -> Unit,
    private val commentClick: (itemModel: UserArticleModel) -> Unit,
    private val shareClick: (model: UserArticleModel, selected: Int) -> Unit,
    private val onTranslateClick: (model: UserArticleModel) -> Unit,
) : @Composable () -> Unit {
    /**
     * invoke reads articleList and pagerState as captured at construction, and both are vals, so
     * showing a different list needs a new instance.
     */
    @Composable
    override fun invoke() {
            // beyondViewportPageCount = 0 composes only the visible page, so neighbouring articles
            // are built only as they scroll in. Keys come from contentCode, so a page is tracked
            // by its article rather than by its position, and contentCode must be unique within
            // the list because lazy layouts reject duplicate keys. The pager state's page count
            // must not exceed articleList.size, or articleList[page] throws.
            VerticalPager(
                pagerState,
                Modifier.fillMaxSize(),
                beyondViewportPageCount = 0,
                key = { index -> articleList[index].contentCode },
                pageContent = { page: Int ->
                        val model = articleList[page]
                        // Every callback captures this page's model, so like, comment, share and
                        // translate act on the article shown. commentClick opens the shared sheet.
                        // This page has no login route, so a signed-out tap does nothing.
                        ArticleItem(
                            false,
                            pagerState,
                            page, Modifier.fillMaxSize(),
                            false,
                            true,
                            getArticleItemUIState(model),
                            likeClick = {
                                likeClick(model)
                            },
                            commentClick = {
                                commentClick(model)
                            },
                            shareClick = { selected ->
                                shareClick(model, selected)
                            },
                            msgClick = msgClick,
                            toUserCenter = toUserCenter,
                            toLoginUser = {},
                            onTranslateClick = {
                                onTranslateClick(model)
                            },
                        )
                    },
            )
    }
}
