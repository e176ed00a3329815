/*
 * Loads comment pages for the view model's current article with an id cursor: a null key fetches
 * the first page and each reply's lastId becomes the next key. Paging runs forward only, since
 * prevKey is null and the refresh key is null, so a refresh starts again from the first page.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.obvovo.app.api.Api
import com.obvovo.app.model.ArticleCommentInfoModel

class CommentPagingSource(
    private val viewModel: ArticlePagerViewModel
) : PagingSource<Long, ArticleCommentInfoModel>() {
    override fun getRefreshKey(state: PagingState<Long, ArticleCommentInfoModel>): Long? {
        return null
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ArticleCommentInfoModel> {
        // Without an article content code, paging ends at once with one empty page.
        if (viewModel.currentArticle?.contentCode.isNullOrEmpty()) {
            return LoadResult.Page(
                data = emptyList(),
                prevKey = null,
                nextKey = null
            )
        } else {
            return try {
                val lastId = params.key
                // Blocking call made inside the suspending load, asking for params.loadSize
                // comments after lastId.
                val response = Api.getCommentListSync(
                    viewModel.currentArticle!!.contentCode,
                    lastId,
                    params.loadSize
                )
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess()) {
                        // Marks comments as fresh only after a successful reply.
                        viewModel.needRefreshComment = false
                        // No next page when the list is empty or the cursor did not advance
                        val realLastId =
                            if (data.data.list.isNotEmpty() && data.data.lastId != lastId) data.data.lastId else null
                        // E.g. key 100 with reply lastId 100 gives nextKey null and stops; reply
                        // lastId 80 with items gives nextKey 80.
                        LoadResult.Page(
                            data = data.data.list,
                            prevKey = null,
                            nextKey = realLastId
                        )
                    } else {
                        // Uses the server message when there is one, else a fixed text.
                        LoadResult.Error(Exception(data?.message ?: "网络错误"))
                    }
                } else {
                    LoadResult.Error(Exception("网络错误"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions become an error result so paging shows an error state instead of
                // failing the collector.
                LoadResult.Error(e)
            }
        }
    }

}
