// Stand-in for the mediation manager of a ByteDance ad SDK ad (what getMediationManager() returns):
// tells whether the ad is template ("express") rendered. Named here only as a type; the stand-in
// service never hands out an ad that has one.
package com.bytedance.sdk.openadsdk.mediation;

public interface MediationManager {
    boolean isExpress();
}
