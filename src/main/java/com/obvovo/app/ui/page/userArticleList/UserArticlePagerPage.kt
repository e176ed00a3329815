/*
 * Builds the per-page content lambda for an article pager, binding each page index into the click
 * callbacks before handing them to PagerItem.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.obvovo.app.model.UserArticleModel

/**
 * Page N reads articleList[N], so the list must cover every page index or it throws; share and
 * picture callbacks forward (page, pictureIndex).
 */
@Composable
internal fun UserArticlePagerPage(
  articleList: List<UserArticleModel>,
  avatarClick: (Int) -> Unit,
  likeClick: (Int) -> Unit,
  commentClick: (Int) -> Unit,
  shareClick: (Int, Int) -> Unit,
  pictureClick: (Int, Int) -> Unit,
  pagerState: PagerState,
): @Composable PagerScope.(page: Int) -> Unit = { page ->
  val article = articleList[page]
  PagerItem(
    article,
    onAvatarClick = {
      avatarClick(page)
    },
    onLikeClick = {
      likeClick(page)
    },
    onCommentClick = {
      commentClick(page)
    },
    onShareClick = { pictureIndex ->
      shareClick(page, pictureIndex)
    },
    onPictureClick = { pictureIndex ->
      pictureClick(page, pictureIndex)
    },
    pagerState,
    page
  )
}
