// Stand-in for com.bytedance.sdk.openadsdk.TTAdDislike of the ByteDance ad SDK: holds the
// callback type for the ad's "dislike" dialog. Nothing in the stand-in ever shows that dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
