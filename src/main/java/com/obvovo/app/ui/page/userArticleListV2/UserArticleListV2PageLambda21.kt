/*
 * Captures every argument of the user article list page, plus three integer flag fields, and
 * replays them into the page body function whenever it is invoked with a Composer and an Int.
 * Implementing Function2 lets the instance be stored and called wherever that two-argument
 * function type is expected, so the page can be run again later with identical inputs. No value is
 * transformed; each field is forwarded exactly as stored.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState

// Holds the page arguments and forwards them, together with the composer, to the page body.
class UserArticleListV2PageLambda21(
    val modalBottomSheetState: ModalBottomSheetState,
    val listState: LazyListState,
    val msgClick: () -> Unit,
    val articleList: List<UserArticleModel>,
    val pagerState: PagerState,
    val getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    val toUserCenter: (itemUserCode: Long) -> Unit,
    val shareClick: (model: UserArticleModel, selected: Int) -> Unit,
    val onRefresh: () -> Unit,
    val likeClick: (model: UserArticleModel) -> Unit,
    val commentClick: (itemModel: UserArticleModel) -> Unit,
    val commentData: LazyPagingItems<ArticleCommentInfoModel>,
    val getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    val onLikeCommentClick: (model: ArticleCommentInfoModel, replyTo: ArticleCommentInfoModel?) -> Unit,
    val inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    val onSendComment: () -> Unit,
    val onTranslateClick: (model: UserArticleModel) -> Unit,
    val onTranslateCommentClick: (item: ArticleCommentInfoModel, to: ArticleCommentInfoModel) -> Unit,
    val adView: View?,
    val flags: Int,
    val flags1: Int,
    val flags2: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * composer and changed are the only values not taken from the fields. Each caller supplies
     * them fresh, so the same stored arguments can be replayed against different invocations.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        // Arguments are passed positionally: the fields in declaration order, then flags, flags1
        // and flags2, and composer and changed last. Adding or reordering a constructor parameter
        // requires matching the body function's signature. Several neighbouring parameters share a
        // type, for example msgClick, onRefresh and onSendComment are all () -> Unit, so a swap
        // would still compile.
        userArticleListV2PageR8Lambda(
            modalBottomSheetState,
            listState,
            msgClick,
            articleList,
            pagerState,
            getArticleItemUIState,
            toUserCenter,
            shareClick,
            onRefresh,
            likeClick,
            commentClick,
            commentData,
            getReplyUIState,
            onLikeCommentClick,
            inputCommentDialogV2UIState,
            onSendComment,
            onTranslateClick,
            onTranslateCommentClick,
            adView,
            flags,
            flags1,
            flags2,
            composer,
            changed,
        )
    }
}
