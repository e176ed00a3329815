/*
 * Captures the arguments of one homeV3PageNavHost call, including the selected tab index and the
 * NavHostController. It replays them with the Composer and flags it is invoked with, so the call
 * can be kept as a Function2<Composer, Int, Unit> and run later.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel

class HomeV3PageLambda6(
    val viewModelStoreOwner: ViewModelStoreOwner,
    val toLogin: () -> Unit,
    val searchClick: () -> Unit,
    val cameraClick: () -> Unit,
    val selectedTab: Int,
    val onTabSelectChange: (Int) -> Unit,
    val navController: NavHostController,
    val toUserCenter: (Long) -> Unit,
    val toReport: (UserArticleModel) -> Unit,
    val toMessage: () -> Unit,
    val toVip: () -> Unit,
    val onAction: () -> Unit,
    val toReportComment: (ArticleCommentInfoModel) -> Unit,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The order must match homeV3PageNavHost's parameters exactly. Callbacks such as searchClick,
     * cameraClick and toVip are all () -> Unit, so the compiler would not catch a swap.
     */
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) = homeV3PageNavHost(
        viewModelStoreOwner,
        toLogin,
        searchClick,
        cameraClick,
        selectedTab,
        onTabSelectChange,
        navController,
        toUserCenter,
        toReport,
        toMessage,
        toVip,
        onAction,
        toReportComment,
        changed,
        changed1,
        composer,
        flags,
    )
}
