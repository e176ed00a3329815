/*
 * Logs how a report request ended: success for a successful response, failure with the status code
 * otherwise, and failure when the call itself fails.
 */
package com.obvovo.app.ui.compose

import com.blankj.utilcode.util.LogUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoReportCallback : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // isSuccessful is true only for status codes from 200 to 299.
        if (response.isSuccessful) {
            LogUtils.d("上报成功")
        } else {
            // Example: a 500 response takes this branch and logs the message together with 500.
            LogUtils.d("上报失败", response.code())
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        LogUtils.d("上报失败")
    }

}
