/*
 * Handles WeChat SDK callbacks when WeChat hands control back to the app after a payment. On
 * creation and on each new intent, the intent goes to WXFactory.handleIntent with this activity as
 * the handler. onResp handles only pay responses: success sends a broadcast with the trade number,
 * and cancel or failure shows a toast. Both onReq and onResp finish the activity.
 */
package com.obvovo.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("微信回到APP")
        WXFactory.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.d("微信回到APP")
        // Replacing the stored intent keeps later getIntent calls consistent with the intent just
        // passed to WXFactory.
        setIntent(intent)
        WXFactory.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        LogUtils.d("发送到微信回调：$req")
        finish()
    }

    override fun onResp(resp: BaseResp) {
        LogUtils.d("微信回调：$resp")
        // 5: pay response
        if (resp.type == 5) {
            val payResp = resp as PayResp
            // The response's extData is forwarded unchanged as the broadcast's tradeNo extra.
            val tradeNo = payResp.extData
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    val intent =  Intent("com.obvovo.app.ACTION_WECHAT_PAY_SUCCESS")
                    // Setting the package limits delivery of the success broadcast to receivers in
                    // this app.
                    intent.setPackage(packageName)
                    intent.putExtra("tradeNo",tradeNo)
                    sendBroadcast(intent)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtils.showShort("支付被取消")
                    LogUtils.d("支付被取消：$resp")
                }
                else -> {
                    ToastUtils.showShort("支付失败")
                    LogUtils.d("支付失败：$resp")
                }
            }
        }
        // Finishing runs for every response type, not only pay responses.
        finish()
    }

}
