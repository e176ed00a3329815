// Stand-in for com.bytedance.sdk.openadsdk.TTAdManager of the ByteDance ad SDK: hands out the
// ad loader (TTAdNative) for a context. See TTAdSdk for the never-filling implementation.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
