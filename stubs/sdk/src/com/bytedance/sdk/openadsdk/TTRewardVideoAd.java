// Stand-in for com.bytedance.sdk.openadsdk.TTRewardVideoAd of the ByteDance ad SDK: a rewarded
// video ad and its interaction listener. The stand-in service never hands one out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean rewarded, int rewardType, Bundle extra);

        void onSkippedVideo();
    }
}
