package com.obvovo.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * WeChat returns here after a login or bind authorization and after a share. An authorization
 * passes its code on (login: ACTION_WECHAT_AUTH_SUCCESS, bind: ACTION_WECHAT_AUTH_BIND_SUCCESS, told
 * apart by the state WXFactory sent); a successful share broadcasts the action named by its
 * transaction.
 */
class WXEntryActivity : ComponentActivity() {
    private val handler = object : com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
        override fun onReq(req: BaseReq) {
            finish()
        }

        override fun onResp(resp: BaseResp) {
            LogUtils.d("微信回调：$resp")
            if (resp is SendAuth.Resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    val action = if (resp.state == "Bind") AppBroadcastReceiver.ACTION_WECHAT_AUTH_BIND_SUCCESS
                    else AppBroadcastReceiver.ACTION_WECHAT_AUTH_SUCCESS
                    sendBroadcast(Intent(action).setPackage(packageName).putExtra("code", resp.code))
                } else {
                    ToastUtils.showShort("微信授权失败")
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.transaction?.startsWith(packageName) == true) {
                sendBroadcast(Intent(resp.transaction).setPackage(packageName))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXFactory.handleIntent(intent, handler)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WXFactory.handleIntent(intent, handler)
    }
}
