/*
 * Retrofit callback for report requests that only logs the outcome; the response body and the
 * error are not read.
 */
package com.obvovo.app.ui.page.home

import com.blankj.utilcode.util.LogUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description: 上报请求的回调
 */
class PagerItemReportCallback : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        LogUtils.d("上报成功")
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        LogUtils.d("上报失败")
    }
}
