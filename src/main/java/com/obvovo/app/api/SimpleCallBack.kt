/*
 * Adapts Retrofit's Callback to the BaseModel envelope. A reply reaches onSuccess only when the
 * HTTP status is successful, the body is present and isSuccess() holds, and every other outcome
 * becomes one onError string. By default both hooks cancel any current toast and show a long one,
 * and subclasses may override either hook.
 */
package com.obvovo.app.api

import com.obvovo.app.model.BaseModel
import com.blankj.utilcode.util.ToastUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/***
 * 访问网络的通用回调，
 * 每个接口回到需自己决定实现方法
 * 统一阻止类似[success: false, data: null, message: 用户ID为空（empty）, code: 0]的数据到业务层面
 */
abstract class SimpleCallBack<T : Any> : Callback<BaseModel<T>> {
    override fun onResponse(call: Call<BaseModel<T>>, response: Response<BaseModel<T>>) {
        if (response.isSuccessful) {
            response.body().let {
                if (it != null) {
                    // Checks run in this order and the first match wins.
                    if (it.isSuccess()) {
                        onSuccess(it)
                    } else if (it.isNeedLogin()) {
                        onError("登录过期")
                    } else if (it.isNeedRefreshToken()) {
                        onError("token失效")
                    } else if (it.isNeedGetToken()) {
                        onError("token过期")
                    } else {
                        onError(it.message)
                    }
                } else {
                    onError("data null")
                }
            }
        } else {
            onError("网络错误:${response.code()}")
        }
    }

    override fun onFailure(call: Call<BaseModel<T>>, t: Throwable) {
        t.printStackTrace()
        onError("网络错误")
    }

    open fun onSuccess(model: BaseModel<T>) {
        ToastUtils.cancel()
        ToastUtils.showLong(model.message)
    }

    open fun onError(error: String) {
        ToastUtils.cancel()
        ToastUtils.showLong(error)
    }
}
