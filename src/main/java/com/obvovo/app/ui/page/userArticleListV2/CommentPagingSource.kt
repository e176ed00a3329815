/*
 * Loads an article's comments page by page for the Paging library, using the last comment id from
 * the server as the cursor. It takes contentCode and commentId from the view model's
 * currentArticle and clears needRefreshComment after each successful page. Paging runs forward
 * only, and both failed responses and thrown exceptions become LoadResult.Error.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.obvovo.app.api.Api
import com.obvovo.app.model.ArticleCommentInfoModel

class CommentPagingSource(private val viewModel: UserArticleListV2ViewModel) :
    PagingSource<Long, ArticleCommentInfoModel>() {
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ArticleCommentInfoModel> {
        val contentCode = viewModel.currentArticle?.contentCode
        if (contentCode.isNullOrEmpty()) {
            // No article code gives an empty, final page rather than an error.
            return LoadResult.Page(emptyList(), null, null)
        }
        return try {
            val nextPage = params.key
            val response = Api.getCommentListSync(
                contentCode,
                nextPage,
                params.loadSize,
                viewModel.currentArticle?.commentId
            )
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null && data.isSuccess()) {
                    viewModel.needRefreshComment = false
                    // Stop paging when the list is empty or the server returns the same cursor again
                    val nextKey = if (data.data.list.isNotEmpty()) {
                        // Example: asked with cursor 42, a reply whose lastId is 42 ends paging,
                        // while lastId 57 makes 57 the next key; on the first load the key is
                        // null, so a non-empty reply's lastId is always taken.
                        if (nextPage != null && data.data.lastId == nextPage) {
                            null
                        } else {
                            data.data.lastId
                        }
                    } else {
                        null
                    }
                    LoadResult.Page(data.data.list, null, nextKey)
                } else {
                    LoadResult.Error(Exception(data?.message ?: "网络错误"))
                }
            } else {
                LoadResult.Error(Exception("网络错误"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Long, ArticleCommentInfoModel>): Long? {
        // A refresh gets no saved position to resume from.
        return null
    }
}
