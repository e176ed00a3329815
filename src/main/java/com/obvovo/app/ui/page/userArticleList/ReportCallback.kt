/*
 * Retrofit callback whose only effect is a debug log: one message on failure, another on any HTTP
 * response, including error codes.
 */
package com.obvovo.app.ui.page.userArticleList

import com.blankj.utilcode.util.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportCallback: Callback<Any> {
  override fun onFailure(call: Call<Any>, t: Throwable) {
    LogUtils.d("上报失败")
  }

  override fun onResponse(call: Call<Any>, response: Response<Any>) {
    LogUtils.d("上报成功")
  }
}
