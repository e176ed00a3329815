/*
 * Renders the recommendation feed as a navigation destination by fetching an ArticlePagerViewModel
 * under its own key from the given store owner. It passes that ViewModel, with the navigation
 * callbacks, to ArticlePagerPageRoute. It differs from the discovery route only in its key string.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.homeV2.articlePager.ArticlePagerPageRoute
import com.obvovo.app.ui.page.homeV2.articlePager.ArticlePagerViewModel
import com.obvovo.app.ui.page.homeV2.articlePager.ViewModelFactory

internal class HomeV3PageRecommendationRoute(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val toLogin: () -> Unit,
    private val toUserCenter: (Long) -> Unit,
    private val toMessage: () -> Unit,
    private val toReport: (UserArticleModel) -> Unit,
    private val toVip: () -> Unit,
    private val toReportComment: (ArticleCommentInfoModel) -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // With an explicit key, viewModel returns the instance already stored in
        // viewModelStoreOwner under that key and calls the factory only when none exists. The
        // ViewModel therefore lives as long as the supplied owner, not as long as this
        // destination's back stack entry.
        val viewModel: ArticlePagerViewModel = viewModel(
            key = "RECOMMENDATION",
            viewModelStoreOwner = viewModelStoreOwner,
            factory = ViewModelFactory(
                key = "RECOMMENDATION",
            ),
        )
        // The route key must stay equal to the ViewModel and factory keys above, or the pager and its ViewModel
        // would be set up for different modules.
        ArticlePagerPageRoute(
            key = "RECOMMENDATION",
            model = viewModel,
            toLogin = toLogin,
            toUserCenter = toUserCenter,
            toMessage = toMessage,
            toReport = toReport,
            toVip = toVip,
            toReportComment = toReportComment,
        )
    }
}
