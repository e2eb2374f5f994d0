/*
 * Gathers Facebook native ads for gallery lists and reads the output gallery's ad settings.
 * nativeAdsForList gates a request on purchase state, connectivity and a per-list flag, then calls
 * showfacebookAdsInputGallery, which drains ads from the shared HomeActivity.nativeAdsManager into
 * the caller's list. The output settings come from the local MyGetterSetter store rather than
 * AdRequest.
 */
package com.elvania.audiovideomixer.Config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.elvania.audiovideomixer.Activity.OutputActivity;
import com.elvania.audiovideomixer.Models.MyGetterSetter;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class config {

    /**
     * Empties the list and pulls get_Fb_request_Counter ads (5 when unset) from the manager,
     * keeping only those with a call-to-action; any exception here is swallowed. Returns true only
     * when the list holds at least one ad and adCounter is at least 1, e.g. three ads kept but
     * adCounter 0 gives false.
     */
    public static boolean showfacebookAdsInputGallery(int adCounter, final MyGetterSetter mNativeAds, List<NativeAd> mFacebookNativeAds, Context context) {
        Log.e("FBAudienceNetwork", "showfacebookAdsInputGallery: "+ mFacebookNativeAds.size() );
        boolean isFacebookAdsAdded = false;
        try {
            // When the manager is missing or not loaded the list is left untouched, so any earlier
            // contents still count toward the result.
            if (HomeActivity.nativeAdsManager != null && HomeActivity.nativeAdsManager.isLoaded()) {
            if (mFacebookNativeAds != null) {
                mFacebookNativeAds.clear();
            }
            for (int i = 0; i < mNativeAds.get_Fb_request_Counter(); i++) {
                NativeAd ad = HomeActivity.nativeAdsManager.nextNativeAd();
                if (ad != null && ad.getAdCallToAction() != null) {
                    mFacebookNativeAds.add(ad);
                }
            }
        }
        } catch (Exception E) {

        }
        if (mFacebookNativeAds != null && mFacebookNativeAds.size() >= 1 && adCounter >= 1) {
            isFacebookAdsAdded = true;
        }
        return isFacebookAdsAdded;
    }

    public static boolean getmultflagforOutputgallary(Context  context) {
        MyGetterSetter settings =  MyGetterSetter.getSettings( context);
        // Reads the local "Inside" settings, so it defaults to true, and the counter below to 20,
        // when unset.
        return settings.get_Multy_ads_Inside();
    }

    public static int getmultflagCountforOutputgallary(Context context) {
        MyGetterSetter settings =  MyGetterSetter.getSettings( context);
        return settings.get_Multy_ads_counter_parse_Inside();
    }

    /**
     * The native ads for the rows of a gallery list. A native ad is requested only when no
     * purchase is recorded, the device is online and the list's remote flag (stored under its own
     * name) is on; the ads are handed on only when showfacebookAdsInputGallery returns true, else
     * null, which the adapters ignore.
     */
    public static List<NativeAd> nativeAdsForList(Activity activity, String nativeFlag, int listSize) {
        List<NativeAd> nativeAd = new ArrayList<>();
        // The && chain short-circuits, so ads are pulled from the manager only after the three
        // earlier checks pass.
        if (!AdRequest.toBoolean(AdRequest.getPreferencesCustom(activity, AdFlags.purchaseFlag, "InApp"))
                && AdRequest.isOnline(activity)
                && AdRequest.toBoolean(AdRequest.getPreferencesCustom(activity, nativeFlag, nativeFlag))
                && showfacebookAdsInputGallery(listSize, MyGetterSetter.getSettings(activity), nativeAd, activity)) {
            return nativeAd;
        }
        return null;
    }

    public static void showBannerAndInterstitial(OutputActivity outputActivity){
        com.elvania.Network.AdRequest.ShowingAd(outputActivity,110,true, "Output_Activity");
    }


    public static void showMenu(Context context) {
    }
}
