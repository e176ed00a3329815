// Stand-in for com.bytedance.sdk.openadsdk.TTAdLoadType of the ByteDance ad SDK: whether an ad
// request is for immediate display (LOAD) or for the cache (PRELOAD).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
