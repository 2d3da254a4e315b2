/*
 * Stand-in for the ad network's interstitial (stubs/): no ad network is reached, so no ad is ever
 * loaded and show() shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
