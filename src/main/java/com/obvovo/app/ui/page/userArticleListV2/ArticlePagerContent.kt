package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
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
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The pager is skipped only when changed masked with 0b1011 equals 0b0010 and the composer
        // allows skipping.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            // Only the visible page is composed. Pages are keyed by contentCode, so contentCode
            // must be unique in articleList; page state then follows its article when the list
            // changes rather than staying at an index.
            VerticalPager(
                pagerState,
                Modifier.fillMaxSize(),
                beyondViewportPageCount = 0,
                key = { index -> articleList[index].contentCode },
                pageContent = rememberComposableLambda(
                    -1423521592,
                    true,
                    { pagerScope: PagerScope, page: Int, pageComposer: Composer, pageChanged: Int ->
                        val model = articleList[page]
                        // The no-op open-change callback is remembered once per page so
                        // ArticleItem gets the same instance on every recomposition.
                        pageComposer.startReplaceGroup(1127167437)
                        var onCommentOpenChange: Any? = pageComposer.rememberedValue()
                        if (onCommentOpenChange === Composer.Empty) {
                            onCommentOpenChange = { }
                            pageComposer.updateRememberedValue(onCommentOpenChange)
                        }
                        pageComposer.endReplaceGroup()
                        // Every callback captures this page's model, so like, comment, share and
                        // translate act on the article shown. The built-in dialog is off because
                        // commentClick opens the shared sheet. pageChanged bits 4–6 move to bits
                        // 7–9 (0x30 becomes 0x180) and are ORed with 0x236c00, giving 0x236d80.
                        ArticleItem(
                            false,
                            pagerState,
                            page, Modifier.fillMaxSize(),
                            false,
                            true,
                            getArticleItemUIState(model),
                            onLike = {
                                likeClick(model)
                            },
                            onComment = {
                                commentClick(model)
                            },
                            onShare = { selected ->
                                shareClick(model, selected)
                            },
                            onBusinessCardClick = msgClick,
                            toUserCenter = toUserCenter,
                            onCommentOpenChange = onCommentOpenChange as () -> Unit,
                            onTranslateClick = {
                                onTranslateClick(model)
                            },
                            enableBuiltInCommentDialog = false,
                            pageComposer,
                            pageChanged shl 3 and 0x380 or 0x236c00,
                            384,
                            16385
                        )
                    },
                    composer,
                    54
                ),
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
