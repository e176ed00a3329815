/*
 * Holds every argument of one homeV3PageBody call and replays it when invoked with a Composer and
 * flags, so the call can be stored and run later as a Function2<Composer, Int, Unit>.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModelStoreOwner
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel

class HomeV3PageLambda5(
    val viewModel: HomeV3ViewModel,
    val viewModelStoreOwner: ViewModelStoreOwner,
    val onTabSelectChange: (Int) -> Unit,
    val toLogin: () -> Unit,
    val toUserCenter: (Long) -> Unit,
    val searchClick: () -> Unit,
    val cameraClick: () -> Unit,
    val toReport: (UserArticleModel) -> Unit,
    val toMessage: () -> Unit,
    val toVip: () -> Unit,
    val onAction: () -> Unit,
    val toReportComment: (ArticleCommentInfoModel) -> Unit,
    val changed: Int,
    val changed1: Int,
    val default: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Arguments go by position in constructor order. Several callbacks share the type () -> Unit,
     * so reordering them would still compile but send taps to the wrong handler.
     */
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) = homeV3PageBody(
        viewModel,
        viewModelStoreOwner,
        onTabSelectChange,
        toLogin,
        toUserCenter,
        searchClick,
        cameraClick,
        toReport,
        toMessage,
        toVip,
        onAction,
        toReportComment,
        changed,
        changed1,
        default,
        composer,
        flags,
    )
}
