/*
 * Keeps a Compose-observed list of recommended categories in step with the API. getData replaces
 * the list wholesale. A click swaps in a copy of one item with its open flag flipped. Save submits
 * only the closed items, then calls back.
 */
package com.obvovo.app.ui.page.recommendCategory

import androidx.compose.runtime.mutableStateListOf
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.RecommendCategoryInfo
import com.obvovo.app.ui.base.BaseViewModel

/**
 * 功能：
 * 1.获取推荐分类数据
 * 2.点击分类切换其开启状态
 * 3.保存：提交未开启的分类
 */
class RecommendCategoryViewModel : BaseViewModel() {

    val categoryList = mutableStateListOf<RecommendCategoryInfo>()

    fun getData() {
        Api.getRecommendCategory().enqueue(object : SimpleCallBack<ListModel<RecommendCategoryInfo>>() {
                override fun onSuccess(model: BaseModel<ListModel<RecommendCategoryInfo>>) {
                    categoryList.clear()
                    categoryList.addAll(model.data.list)
                }
            })
    }

    /**
     * The match is by sign rather than by identity, so a stale item passed from the UI still finds
     * its current slot.
     */
    fun onCategoryItemClick(item: RecommendCategoryInfo) {
        val index = categoryList.indexOfFirst {
            it.sign == item.sign
        }
        // Writing back a copy instead of mutating item makes the snapshot list register a set,
        // which triggers recomposition.
        val info = item.copy()
        info.isOpenState = !item.isOpenState
        categoryList[index] = info
    }

    fun onSaveClick(saveSuccess: () -> Unit) {
        val list = categoryList.filter {
            !it.isOpenState
        }
        // When every item is closed, nothing would stay open, so a toast is shown and no request
        // is made. For example, three categories all closed gives 3 == 3.
        if (list.size == categoryList.size) {
            showToast("请至少选择一个分类")
            return
        }
        Api.saveRecommendCategory(list).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                // saveSuccess runs only after the base success handling.
                super.onSuccess(model)
                saveSuccess.invoke()
            }
        })
    }
}
