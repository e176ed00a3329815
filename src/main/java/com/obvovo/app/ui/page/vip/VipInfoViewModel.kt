/*
 * Backs a purchase page with two tabs: tab 0 sells coins and any other tab sells VIP. At creation
 * it loads each tab's package list and payment-channel list, and it preselects the first entry of
 * each list that is not empty. Selections are index-based Compose int states, where -1 means
 * nothing is chosen. onPayClick checks the active tab's selections, asks the server for a pay
 * order, stores its trade number and hands the order to WXFactory. queryPayResult later looks that
 * number up and reloads the tab's data once the order has shipped.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.SavedStateHandle

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CoinInfoModel
import com.obvovo.app.model.PayOrderInfoModel
import com.obvovo.app.model.PayOrderResultModel
import com.obvovo.app.model.PaymentChannelsInfoModel
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VipInfoViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Initial tab, read from the navigation arguments under the key "type"; when the key is absent
     * the page opens on tab 0, the coin tab.
     */
    val type:Int? = savedStateHandle.get("type")

    private val _currentTab: MutableStateFlow<Int> = MutableStateFlow(type?:0)
    val currentTab: StateFlow<Int> = _currentTab.asStateFlow()

    private val vipInfo: MutableStateFlow<VipInfoModel?> = MutableStateFlow(null)
    val vipInfoState: StateFlow<VipInfoModel?> = vipInfo.asStateFlow()

    /**
     * Index into vipPackagesList; -1 means nothing is chosen and stops onPayClick until the VIP
     * load sets it to 0 or the user picks a package.
     */
    var selectVipPackage = mutableIntStateOf(-1)
    /**
     * Index into the VIP paymentChannels list, with the same -1 rule as the package selection.
     */
    var selectPaymentType = mutableIntStateOf(-1)

    val loadingDialogUIState = LoadingDialogUIState()

    private val coinInfo: MutableStateFlow<CoinInfoModel?> = MutableStateFlow(null)
    val coinInfoState: StateFlow<CoinInfoModel?> = coinInfo.asStateFlow()

    /**
     * Coin-tab counterparts of the VIP selections, indexing coinPackages and the coin
     * paymentChannels list.
     */
    var selectCoinPackage = mutableIntStateOf(-1)
    var selectCoinPaymentType = mutableIntStateOf(-1)

    /**
     * Both requests are enqueued together, so the two state flows may fill in either order; each
     * flow stays null if its request fails or its response is not a success.
     */
    init {
        refreshCoinInfo()
        refreshVipInfo()
    }

    /**
     * On success it publishes the coin data and resets both coin selections to the first entry. An
     * empty list leaves that selection as it was, so it stays -1 on the first load.
     */
    private fun refreshCoinInfo(){
        Api.getCoinPageInfo().enqueue(object : SimpleCallBack<CoinInfoModel>() {
            override fun onSuccess(response: BaseModel<CoinInfoModel>) {
                if (response.isSuccess()){
                    coinInfo.value = response.data
                    if (response.data.coinPackages.isNotEmpty()){
                        selectCoinPackage.intValue = 0
                    }
                    if (response.data.paymentChannels.isNotEmpty()){
                        selectCoinPaymentType.intValue = 0
                    }
                }
            }
        })
    }

    /**
     * Works like refreshCoinInfo for the VIP data, and queryPayResult calls it again after a
     * shipped VIP order, which resets both VIP selections to 0.
     */
    private fun refreshVipInfo() {
        Api.getVipInfo().enqueue(object : SimpleCallBack<VipInfoModel>() {
            override fun onSuccess(response: BaseModel<VipInfoModel>) {
                if (response.isSuccess()){
                    vipInfo.value = response.data
                    if (response.data.vipPackagesList.isNotEmpty()){
                        selectVipPackage.intValue =0
                    }
                    if (response.data.paymentChannels.isNotEmpty()){
                        selectPaymentType.intValue =0
                    }
                }
            }
        })
    }

    fun onChangeTab(tab:Int){
        _currentTab.value = tab
    }

    fun onRechargeClick() {

    }

    fun onSelectVipPackage(index:Int){
        selectVipPackage.intValue = index
    }

    fun onSelectPaymentType(index:Int){
        selectPaymentType.intValue = index
    }

    fun onSelectCoinPackage(index:Int){
        selectCoinPackage.intValue = index
    }

    fun onSelectCoinPaymentType(index:Int){
        selectCoinPaymentType.intValue = index
    }

    /**
     * Trade number of the most recently created order, kept so the no-argument queryPayResult can
     * look it up; each new order overwrites it.
     */
    private var currentTradeNo:String?=null
    /**
     * Tab 0 takes goodsId from the selected coin package's goodsId, and any other tab takes it
     * from the VIP package's productId. Each path stops with a toast at the first failed check: no
     * selection, a null id, a null selection or empty channel, or a type other than "weixin".
     */
    fun onPayClick(){
        val goodsId:Long?
        val channel: String?
        val selectPayment:PaymentChannelsInfoModel?
        if (currentTab.value==0){
            if (selectCoinPackage.intValue==-1){
                showToast("请选择套餐")
                return
            }
            goodsId = coinInfo.value?.coinPackages?.get(selectCoinPackage.intValue)?.goodsId
            if (goodsId == null){
                showToast("套餐内容解析失败")
                return
            }

            if (selectCoinPaymentType.intValue==-1){
                showToast("请选择支付方式")
                return
            }
            selectPayment = coinInfo.value?.paymentChannels?.get(selectCoinPaymentType.intValue)
            channel = selectPayment?.channel
            if (selectPayment == null || channel.isNullOrEmpty()) {
                showToast("支付方式解析失败")
                return
            }
            if (selectPayment.type!="weixin"){
                showToast("不支持当前支付方式")
                return
            }
        }else{
            if (selectVipPackage.intValue==-1){
                showToast("请选择套餐")
                return
            }
            goodsId = vipInfo.value?.vipPackagesList?.get(selectVipPackage.intValue)?.productId
            if (goodsId == null){
                showToast("套餐内容解析失败")
                return
            }

            if (selectPaymentType.intValue==-1){
                showToast("请选择支付方式")
                return
            }
            selectPayment = vipInfo.value?.paymentChannels?.get(selectPaymentType.intValue)
            channel = selectPayment?.channel
            if (selectPayment == null || channel.isNullOrEmpty()) {
                showToast("支付方式解析失败")
                return
            }
            if (selectPayment.type!="weixin"){
                showToast("不支持当前支付方式")
                return
            }

        }

        // The dialog shown here is cancelled in both onSuccess and onError of this request.
        loadingDialogUIState.show()
        Api.createPayOrder(channel,goodsId.toString())
            .enqueue(object : SimpleCallBack<PayOrderInfoModel>() {
                override fun onSuccess(response: BaseModel<PayOrderInfoModel>) {
                    // The trade number is stored before the payment starts, so a later
                    // queryPayResult() refers to this order.
                    currentTradeNo = response.data.tradeNo
                    loadingDialogUIState.cancel()
                    when (selectPayment?.type) {
                        "weixin" -> {
                            WXFactory.startPay(response.data)
                            LogUtils.d("调起支付")
                        }
                        else -> {
                            showToast("支付方式不支持")
                        }
                    }

                }

                override fun onError(msg: String) {
                    loadingDialogUIState.cancel()
                    super.onError(msg)
                }
            })

    }

    /**
     * The checks run in order: paid, then shipped, then closed, then waiting. A response that
     * counts as both paid and shipped therefore shows only the paid toast and reloads nothing. A
     * shipped order reloads the tab that is current when the response arrives, and that may differ
     * from the tab where the order was placed.
     */
    fun queryPayResult(tradeNo:String){
        loadingDialogUIState.show()
        Api.queryPayOrderResult(tradeNo)
            .enqueue(object : SimpleCallBack<PayOrderResultModel>() {
                override fun onSuccess(response: BaseModel<PayOrderResultModel>) {
                    loadingDialogUIState.cancel()
                    if(response.data.isPaySuccess()){
                        showToast("支付成功")
                    }else{
                        if(response.data.isShipped()){
                            //充值成功、开通成功
                            if(currentTab.value==0){
                                showToast("充值成功")
                                refreshCoinInfo()
                            }else{
                                refreshVipInfo()
                                showToast("开通成功")
                            }
                        }else if (response.data.isOrderClosed()){
                            showToast("支付失败")
                        }else if (response.data.isWaitPay()){
                            showToast("未支付")
                        }else{
                            showToast("未知支付结果")
                        }
                    }
                }

                override fun onError(msg: String) {
                    loadingDialogUIState.cancel()
                    super.onError(msg)
                }
            })
    }

    fun queryPayResult(){
        // A null or empty stored trade number shows a toast instead of sending a query, as happens
        // when no order has been created since this view model was made.
        currentTradeNo?.takeIf { it.isNotEmpty() }?.let {
            queryPayResult(it)
        }?:let { showToast("未查询到支付订单") }

    }

}
