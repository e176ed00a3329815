/*
 * Groups the user, membership, package, rights and payment-channel data that Gson reads from one
 * JSON object, mapping each snake_case key through @SerializedName.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

/**
 * The lists keep the order of their JSON arrays, and vipAgreement is taken as plain text.
 */
data class VipInfoModel(
    @SerializedName("user_info") val userInfo: UserInfoModel,
    @SerializedName("vip_info") val vipInfo: UserVipInfoModel,
    @SerializedName("vip_packages") val vipPackagesList: List<VipPackagesInfoModel>,
    @SerializedName("vip_rights") val vipRightsList: List<VipRightsInfoModel>,
    @SerializedName("payment_channels") val paymentChannels: List<PaymentChannelsInfoModel>,
    @SerializedName("vip_agreement") val vipAgreement: String
)
