// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): loads a batch of
// native ads and hands them out in turn, starting over after the last.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final int adCount;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.adCount = adCount;
    }

    public void loadAds() {
        ads.clear();
        next = 0;
        for (int i = 0; i < adCount; i++) {
            ads.add(new NativeAd());
        }
    }

    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    /**
     * The next loaded ad, or null while none is loaded.
     */
    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
