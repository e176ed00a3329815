/*
 * Renders the discovery feed as a navigation destination. It obtains an ArticlePagerViewModel
 * under its own key from the supplied store owner and hands it, with the navigation callbacks
 * passed through unchanged, to ArticlePagerPageRoute.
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

internal class HomeV3PageDiscoveryRoute(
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
        // The store owner comes from the constructor rather than the back stack entry, so this
        // ViewModel lives as long as that owner and the same instance returns on recomposition. A
        // key distinct from the recommendation route's keeps the two feeds from sharing one
        // instance in the same owner.
        val viewModel: ArticlePagerViewModel = viewModel(
            key = "DISCOVERY",
            viewModelStoreOwner = viewModelStoreOwner,
            factory = ViewModelFactory(
                key = "DISCOVERY",
            ),
        )
        // The route key, the ViewModel key and the factory key all use one string; change them together.
        ArticlePagerPageRoute(
            key = "DISCOVERY",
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
