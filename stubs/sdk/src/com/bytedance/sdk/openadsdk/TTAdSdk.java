// Stand-in for the ByteDance (Pangle) ad SDK entry point, com.bytedance.sdk.openadsdk.TTAdSdk.
// It is an ad service that never fills: every load reports onError(NO_AD, message) to its
// listener, posted to the main looper (as the real SDK calls back on the main thread), and no ad
// object is ever handed out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Error code reported for every load: no ad to fill. */
    static final int NO_AD = 20001;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Loads of every kind end in onError, never in a loaded ad. */
    private static final class NoFillAdNative implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());

        private void fail(AdSlot slot, String kind, ErrorListener listener) {
            final String message = "no " + kind + " ad for code id " + slot.codeId
                    + ": the stand-in ad service never fills";
            main.post(() -> listener.onError(NO_AD, message));
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            fail(slot, "native express", listener::onError);
        }

        @Override
        public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
            fail(slot, "draw feed", listener::onError);
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            fail(slot, "feed", listener::onError);
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            fail(slot, "reward video", listener::onError);
        }
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }
}
