// Stand-in for com.bytedance.sdk.openadsdk.AdSlot of the ByteDance ad SDK: the description of an
// ad request (code id, sizes, count, load type), built with AdSlot.Builder. The stand-in loader
// only reads the code id, for its error message.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final boolean supportDeepLink;
    final int imageWidth;
    final int imageHeight;
    final int adCount;
    final TTAdLoadType loadType;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        adCount = b.adCount;
        loadType = b.loadType;
    }

    public static final class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private TTAdLoadType loadType = TTAdLoadType.LOAD;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            this.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
