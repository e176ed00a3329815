/*
 * Renders one page of the home screen as a composable object: either a login prompt or a
 * pull-to-refresh vertical pager over paged home items. Every input arrives through the
 * constructor, and invoke chooses between the two views on each composition. When login is
 * required and the user is logged out, it shows the prompt with a button wired to toLogin and
 * stops there. Otherwise a PullToRefreshBox wraps a VerticalPager that reads pagerData by index,
 * drawing ads with AdView and articles with ArticleItem. The caller owns every piece of state,
 * including pagerState, refreshState, isRefreshing and the paged data; this class only reads them
 * and forwards the click callbacks.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey

import com.obvovo.app.model.HomeAdModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItem
import com.obvovo.app.ui.compose.ArticleItemUIState

@OptIn(ExperimentalMaterial3Api::class)
internal class ArticlePagerPageContent(
    private val isNeedLogin: Boolean,
    private val isLogin: Boolean,
    private val isRefreshing: Boolean,
    private val onPullToRefresh: () -> Unit,
    private val refreshState: PullToRefreshState,
    private val toLogin: () -> Unit,
    private val padding: PaddingValues,

    private val pagerData: LazyPagingItems<HomeArticle>,

    private val pagerState: PagerState,

    private val getArticleItemUIState: (article: UserArticleModel) -> ArticleItemUIState,
    private val msgClick: () -> Unit,
    private val toUserCenter: (Long) -> Unit,
    private val likeClick: (article: UserArticleModel) -> Unit,
    private val commentClick: (article: UserArticleModel) -> Unit,
    private val shareClick: (article: UserArticleModel, type: Int) -> Unit,
    private val onTranslateClick: (article: UserArticleModel) -> Unit,
) : @Composable () -> Unit {
    /**
     * Holds no remembered state of its own apart from the key lambda. The caller's refreshState
     * and pagerState survive switching between the prompt and the pager.
     */
    @Composable
    override fun invoke() {
        // The prompt needs both conditions. If isNeedLogin is false, the pager shows whatever
        // isLogin is.
        if (isNeedLogin) {
            if (!isLogin) {
                // Fills the page and centres the prompt text and button both vertically and
                // horizontally.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // need login
                    Text(
                        text = "你还没有登录，请先登录",
                        color = Color.White,
                        fontSize = 14.sp,
                    )
                    // Puts a fixed 20dp gap between the message and the login button.
                    Spacer(modifier = Modifier.height(20.dp))
                    // The corner radius of 24dp is half the 48dp height, so the 200x48 button has
                    // fully rounded ends. The disabled colours match the enabled ones.
                    ElevatedButton(
                        onClick = toLogin,
                        modifier = Modifier
                            .width(200.dp)
                            .height(48.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.elevatedButtonColors(
                            containerColor = Color.White,
                            contentColor = Color.Black,
                            disabledContainerColor = Color.White,
                            disabledContentColor = Color.Black
                        ),
                        contentPadding = PaddingValues(0.dp),
                        content =
                        {
                            Text(
                                text = "立即登录",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        },
                    )
                }

                // Returning early keeps the refresh box and pager out of the composition while the
                // prompt is shown.
                return
            }
        }
        // The refresh indicator gets the same refreshState and isRefreshing that drive the box,
        // plus the page padding. Inside, the pager's key function is remembered, so each
        // recomposition reuses the same lambda instance.
        PullToRefreshBox(
            modifier = Modifier
                .fillMaxSize(),
            isRefreshing = isRefreshing,
            onRefresh = onPullToRefresh,
            state = refreshState,
            indicator = {
                ArticlePagerPageRefreshIndicator(
                    padding,
                    refreshState,
                    isRefreshing,
                )
            },
        ) {
            // Page keys: content code for articles, id for ads.
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                key = pagerData.itemKey(
                    remember<(HomeArticle) -> Any> {
                        { item ->
                            when (item) {
                                is UserArticleModel -> item.contentCode
                                is HomeAdModel -> item.id
                                else -> ""
                            }
                        }
                    }
                ),
            ) { index ->
                val article = pagerData[index] ?: return@VerticalPager
                // A null entry, which is an item not yet loaded, leaves the page blank through the
                // return above. A loaded item that is neither an article nor an ad also draws
                // nothing.
                if (article !is UserArticleModel) {
                    // An ad takes over the whole page. It gets none of the article callbacks.
                    if (article is HomeAdModel) {
                        AdView(modifier = Modifier.fillMaxSize(), article)
                    }
                } else {
                    // The UI state is rebuilt by the caller's function on every composition of
                    // this page, rather than being cached here.
                    val uiState = getArticleItemUIState(article)
                    // Each callback closes over this page's article, so a click acts on the
                    // article shown rather than the current page.
                    ArticleItem(
                        pagerState = pagerState,
                        position = index,
                        modifier = Modifier.fillMaxSize(),
                        uiState = uiState,
                        likeClick = { likeClick(article) },
                        commentClick = { commentClick(article) },
                        shareClick = { type -> shareClick(article, type) },
                        msgClick = msgClick,
                        toUserCenter = toUserCenter,
                        toLoginUser = toLogin,
                        onTranslateClick = { onTranslateClick(article) },
                    )
                }
            }
        }
    }
}
