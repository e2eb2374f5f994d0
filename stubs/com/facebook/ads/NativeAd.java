// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): one native ad.
package com.facebook.ads;

public class NativeAd {

    public String getAdCallToAction() {
        return "Learn more";
    }

    public boolean isAdLoaded() {
        return true;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }
}
