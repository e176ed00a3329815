/*
 * Holds reward counters parsed from JSON and works out whether any rewards are still left to
 * claim.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class RewardInfoModel(
        @SerializedName("reward_total")
        var rewardTotal: Int,
        @SerializedName("received_reward_num")
        var receivedRewardNum: Int,
        @SerializedName("reward_coin")
        var rewardCoin: Int) {
    /**
     * True only while fewer rewards have been received than the total, so a total of 3 with 2
     * received gives true and 3 with 3 gives false; rewardCoin plays no part.
     */
    fun canGetReward(): Boolean {
        return rewardTotal > receivedRewardNum
    }
}
