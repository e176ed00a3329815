/*
 * Builds an ArticlePagerViewModel for the feed key whatever class is requested, so it must only be
 * used for that view model type. Errors are logged and rethrown.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(val key: String) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // 构造新的ViewModel
            return ArticlePagerViewModel(key) as T
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
