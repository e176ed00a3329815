/*
 * Wraps one WeChat OpenSDK IWXAPI handle for the app. init creates and registers it. The login,
 * bind, pay and share methods each build one request object and pass it to sendReq. handleIntent
 * later routes WeChat's callback intents back through the same handle to an IWXAPIEventHandler,
 * which is where every result arrives. All methods share the lateinit api field, so init must run
 * before any other call, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.obvovo.app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap

import androidx.core.content.ContextCompat

import com.obvovo.app.model.PayOrderInfoModel
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXFactory {
    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Set only by init and read by every other method, including the refresh receiver, which reads
     * it when the broadcast arrives.
     */
    private lateinit var api: IWXAPI


    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID)
        api.registerApp(WECHAT_APP_ID)
        // Re-register whenever WeChat asks for a refresh
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            // Registered as exported so that the refresh broadcast, which the WeChat app sends
            // from its own process, can reach this receiver.
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(WECHAT_APP_ID)
            }
        }, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP), ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * 微信授权登录
     */
    fun authLogin() {
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The SDK echoes state back unchanged in the auth response. Login and bind send the
            // same scope, so this value is the only way the handler can tell them apart.
            state = "Auth"
        })
        LogUtils.d("调起微信授权登录")
    }

    /**
     * 微信授权绑定
     */
    fun authBind() {
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "Bind"
        })
        LogUtils.d("调起微信授权绑定")
    }

    /**
     * 微信支付
     */
    fun startPay(order: PayOrderInfoModel) {
        // Every value is copied unchanged from payInfo, because sign has to match the other fields
        // exactly. The trade number goes in extData, which comes back in the pay response so the
        // handler can match the result to its order.
        api.sendReq(PayReq().apply {
            appId = order.payInfo.appId
            partnerId = order.payInfo.partnerId
            prepayId = order.payInfo.prepayId
            packageValue = order.payInfo.packageValue
            nonceStr = order.payInfo.nonceStr
            timeStamp = order.payInfo.timestamp
            sign = order.payInfo.sign
            extData = order.tradeNo
        })
        LogUtils.d("调起微信支付")
    }

    /**
     * 分享图片到好友
     */
    fun shareImageToFriends(bitmap: Bitmap, description: String) {
        val message = WXMediaMessage().apply {
            mediaObject = WXImageObject(bitmap)
            this.description = description
        }
        api.sendReq(SendMessageToWX.Req().apply {
            // The transaction string is echoed back in the share response. Friends and moments
            // shares use different strings so the handler can tell which share finished.
            transaction = "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS"
            this.message = message
            // WXSceneSession sends to a chat with a friend, while the moments variants use
            // WXSceneTimeline instead.
            scene = SendMessageToWX.Req.WXSceneSession
        })
        LogUtils.d("调起微信分享到好友")
    }

    /**
     * 分享图片到朋友圈
     */

    fun shareImageToMoments(bitmap: Bitmap, description: String) {
        val message = WXMediaMessage().apply {
            mediaObject = WXImageObject(bitmap)
            this.description = description
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneTimeline
        })
        LogUtils.d("调起微信分享到朋友圈")
    }

    /**
     * 分享文章到好友
     */

    fun shareArticleToFriends(cover: ByteArray, url: String, userName: String, description: String) {
        val message = WXMediaMessage().apply {
            mediaObject = WXWebpageObject(url)
            this.description = description
            // Title example: userName "u1" with description "Trip" gives the title "u1 - Trip".
            // The cover bytes are used as the link's thumbnail image.
            this.title = "$userName - $description"
            this.thumbData = cover
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        })
        LogUtils.d("调起微信分享到好友")
    }

    /**
     * 分享文章到朋友圈
     */

    fun shareArticleToMoments(cover: ByteArray, url: String, userName: String, description: String) {
        // Same as shareArticleToFriends except for the transaction string and the Timeline scene.
        val message = WXMediaMessage().apply {
            mediaObject = WXWebpageObject(url)
            this.description = description
            this.title = "$userName - $description"
            this.thumbData = cover
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneTimeline
        })
        LogUtils.d("调起微信分享到朋友圈")
    }

    /**
     * Call this from the activity that receives WeChat's callback intent. The SDK parses the
     * intent and calls the handler's onReq or onResp, where login, pay and share results arrive.
     */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        api.handleIntent(intent, handler)
    }
}
