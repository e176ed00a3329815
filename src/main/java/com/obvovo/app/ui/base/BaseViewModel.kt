/*
 * Gives view models one long-toast helper, plus overloads that take the text from a model's
 * message or a fixed network-error string.
 */
package com.obvovo.app.ui.base

import androidx.lifecycle.ViewModel
import com.obvovo.app.model.BaseModel
import com.blankj.utilcode.util.ToastUtils
import retrofit2.Response

open class BaseViewModel : ViewModel() {

    fun showToast(text: String) {
        // Cancels any toast still showing, so a new message replaces it instead of waiting behind
        // it.
        ToastUtils.cancel()
        ToastUtils.showLong(text)
    }

    protected fun <T> showToast(model: BaseModel<T>?) = showToast(model?.message ?: "网络错误")

    protected fun <T> showToast(response: Response<T>?) = showToast("网络错误")
}
