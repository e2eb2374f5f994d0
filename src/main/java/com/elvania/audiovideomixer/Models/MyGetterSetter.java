/*
 * Reads and writes app settings in the private SharedPreferences file "videosettings". getSettings
 * keeps one shared instance, built from the first context passed; later contexts are ignored. Each
 * getter supplies a fixed default used until a value is stored: view type 1, gallery ads on with
 * counter 10, inside ads on with counter 20, and a request count of 5.
 */
package com.elvania.audiovideomixer.Models;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGetterSetter {
    private final String VIDEO_TEXT_SETTINGS = "videosettings";
    private final String viewType = "viewType";
    private final String galleryMultyAds = "galleryMultyAds";
    private final String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    private final String galleryMultyAdsInside = "galleryMultyAdsInside";
    private final String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
    private final String outputMultyAds = "outputMultyAds";
    private final String outputMultyAdsCounter = "outputMultyAdsCounter";
    private final String fbRequestCounter = "fbRequestCounter";
    private final SharedPreferences appSharedPrefs;
    private final SharedPreferences.Editor prefsEditor;
    private static MyGetterSetter settings;
    public MyGetterSetter(Context context) {
        // The editor is taken once here and reused by every setter.
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Created lazily on the first call; the instance then lives in a static field for the rest of
     * the process.
     */
    public static MyGetterSetter getSettings(Context context) {
        if (settings == null)
            settings = new MyGetterSetter(context);
        return settings;
    }

    /* viewType */
    public int getViewType() {
        return appSharedPrefs.getInt(viewType, 1);
    }

    public void setViewType(int num) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        prefsEditor.putInt(viewType, num).commit();
    }

    /* mulity_ads */
    public boolean get_Multy_ads() {
        return appSharedPrefs.getBoolean(galleryMultyAds, true);
    }

    /* Multy_ads_counter_parse */
    public int get_Multy_ads_counter_parse() {

        return appSharedPrefs.getInt(galleryMultyAdsCounter, 10);
    }

    /* mulity_ads */
    public boolean get_Multy_ads_Inside() {
        return appSharedPrefs.getBoolean(galleryMultyAdsInside, true);
    }

    /* Multy_ads_counter_parse */
    public int get_Multy_ads_counter_parse_Inside() {

        return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
    }

    /* fb_request_counter */
    public int get_Fb_request_Counter() {

        return appSharedPrefs.getInt(fbRequestCounter, 5);
    }

}
