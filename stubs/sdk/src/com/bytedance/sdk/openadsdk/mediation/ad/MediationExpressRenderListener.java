// Stand-in for com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener of the
// ByteDance ad SDK: render, click and show callbacks of a template-rendered feed ad. Nothing in
// the stand-in renders an ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener extends ExpressRenderListener {
    void onRenderFail(View view, String message, int code);

    void onAdClick();

    void onAdShow();
}
