// Stand-in for the single-method render listener of the ByteDance ad SDK's draw feed ads
// (TTDrawFeedAd.setExpressRenderListener takes it as a lambda). Called when a template ad has
// rendered. Nothing in the stand-in renders an ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface ExpressRenderListener {
    void onRenderSuccess(View view, float width, float height, boolean isExpress);
}
