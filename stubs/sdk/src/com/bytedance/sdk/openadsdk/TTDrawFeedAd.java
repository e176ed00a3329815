// Stand-in for com.bytedance.sdk.openadsdk.TTDrawFeedAd of the ByteDance ad SDK: a full-screen
// "draw" feed ad. The stand-in service never hands one out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.MediationManager;
import com.bytedance.sdk.openadsdk.mediation.ad.ExpressRenderListener;

public interface TTDrawFeedAd {
    MediationManager getMediationManager();

    void setExpressRenderListener(ExpressRenderListener listener);

    void render();

    View getAdView();
}
