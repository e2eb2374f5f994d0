/*
 * Reads and writes app settings in the private SharedPreferences file "videosettings" through one
 * process-wide instance returned by getSettings. Only the view type has a setter, and it commits
 * synchronously. The ad-layout flags, the ad counters and the request counter are only read here,
 * and each falls back to a default when nothing is stored.
 */
package com.elvania.audiovideomixer.MyVideoInputGallery;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGetterSetter {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created on the first getSettings call from that caller's context; later calls return it and
     * do not use their own context.
     */
    private static MyGetterSetter settings;

    private String VIDEO_TEXT_SETTINGS = "videosettings";
    private String viewType = "viewType";
    private String galleryMultyAds = "galleryMultyAds";
    private String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    private String galleryMultyAdsInside = "galleryMultyAdsInside";
    private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
    private String outputMultyAds = "outputMultyAds";
    private String outputMultyAdsCounter = "outputMultyAdsCounter";
    private String fbRequestCounter = "fbRequestCounter";

    public MyGetterSetter(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static MyGetterSetter getSettings(Context ctx) {
        if (settings == null) {
            settings = new MyGetterSetter(ctx);
        }
        return settings;
    }

    public void setViewType(int count) {
        prefsEditor.putInt(viewType, count).commit();
    }

    public int getViewType() {
        // Returns 1 when no view type is stored.
        return appSharedPrefs.getInt(viewType, 1);
    }






    public boolean get_Multy_ads() {
        return appSharedPrefs.getBoolean(galleryMultyAds, false);
    }

    /**
     * Returns -1 when no counter is stored.
     */
    public int get_Multy_ads_counter_parse() {

        return appSharedPrefs.getInt(galleryMultyAdsCounter, -1);

    }

    /**
     * Inside-gallery ads default to on, and their counter defaults to 20. The outside defaults are
     * off and -1.
     */
    public boolean get_Multy_ads_Inside() {
        return appSharedPrefs.getBoolean(galleryMultyAdsInside, true);
    }

    public int get_Multy_ads_counter_parse_Inside() {

        return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);

    }


    public int get_Fb_request_Counter() {

        return appSharedPrefs.getInt(fbRequestCounter, 1);

    }

}
