/*
 * Holds paging state for an article's picture carousel: a pager sized to the picture list,
 * page-to-picture lookups, and an auto-advance flag exposed as a state flow. onShow sets the flag,
 * and onHide and stopAutoChangePager clear it. nextPage moves forward with animation and jumps
 * back to the first page after the last.
 */
package com.obvovo.app.ui.compose

import androidx.compose.foundation.pager.PagerState
import com.obvovo.app.model.ArticlePictureModel
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class PictureState(
    val contentCode: String,
    private val pictures: List<ArticlePictureModel>,
) {
    /**
     * The page count lambda reads pictures.size, so an empty list gives a pager with zero pages.
     */
    val pagerState: PagerState = androidx.compose.foundation.pager.PagerState {
        pictures.size
    }

    private val _autoChangePager = MutableStateFlow(false)
    val autoChangePager: MutableStateFlow<Boolean> = _autoChangePager

    var onDoubleTap: (() -> Unit)? = null

    fun getCurrentPicture(page: Int): ArticlePictureModel {
        return pictures[page]
    }

    fun getCurrentPage(): Int {
        return pagerState.currentPage
    }

    fun getCurrentPagerPictureUrl(page: Int): String {
        // Out-of-range pages return an empty string instead of throwing, unlike getCurrentPicture.
        if (page < pictures.size && page >= 0) {
            return pictures[page].picUrl
        }
        return ""
    }

    fun onShow() {
        LogUtils.d("图片：设置自动切换")
        _autoChangePager.update { true }
    }

    fun onHide() {
        LogUtils.d("图片：停止自动切换")
        _autoChangePager.update { false }
    }

    fun stopAutoChangePager() {
        _autoChangePager.update { false }
    }

    suspend fun nextPage() {
        val currentPage = pagerState.currentPage
        // With 3 pages, pages 0 and 1 animate forward, while page 2 jumps straight back to page 0.
        if (currentPage < pagerState.pageCount - 1) {
            // 渐变切换到下一页
            withContext(Dispatchers.Main) {
                pagerState.animateScrollToPage(currentPage + 1)
            }
        } else {
            // 回到首页
            withContext(Dispatchers.Main) {
                pagerState.scrollToPage(0)
            }
        }

    }
}
