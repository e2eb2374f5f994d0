/*
 * Decides when to show full-screen (interstitial) and banner ads. The decision rests on per-screen
 * counters and flags stored as strings in the default SharedPreferences, each under a key made by
 * appending a screen or group suffix to a name from AdFlags. setAdsFlagsUsingParseFirebase reads
 * records from the "results" node of a Firebase Realtime Database into adList, and
 * setAdsFlagsUsingParse turns them into those preference entries. Each screen visit through
 * ShowingAd posts updateUI to the shared handler, which bumps the counters, shows the preloaded
 * interstitial in mInterstitialAd once thresholds are met, and can load a banner.
 * showFirstscreenAdd must have loaded an interstitial first, or no full-screen ad appears.
 */
package com.elvania.Network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.elvania.audiovideomixer.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /**
     * Set by show_bannerAdd from the calling activity's layout and never cleared, so it keeps
     * pointing at the last activity's banner view.
     */
    static AdView adView;

    /**
     * Shared between the Firebase listener, which clears and refills it on every data change, and
     * setAdsFlagsUsingParse, which reads it right after.
     */
    public static List<FirebaseRequest> adList = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the looper of the thread that runs this static
     * initializer, so updateUI runs on that thread.
     */
    public static Handler myHandler= new Handler();
    /**
     * Replaced on every ShowingAd call; doTask posts whichever runnable was assigned last.
     */
    public static Runnable updateRunnable;
    /**
     * Holds the interstitial delivered by the load callback in showFirstscreenAdd; it stays null
     * until a load succeeds and is reset to null when a load fails.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    public static boolean adflag = true;

    /**
     * Shows the loaded interstitial in one of two cases, both requiring the screen's flag on and
     * the init counter at or past its threshold. Either the visit counter is exactly 1000 and the
     * only-once flag is set, or the visit counter has reached the remote threshold. Example with
     * threshold 3: after a show resets the counter to -1, checkAddFlag raises it to 0, 1, 2, then
     * 3, so the next ad comes on the fourth visit. When mInterstitialAd is null nothing happens
     * and the counter keeps growing.
     */
    public static void adsDisplayFlag(boolean add_flag, int app_counter, int parse_counter,
                                       int Intapp_counter, int parseInitCounter, boolean adonlyOncetoWait, Activity context, int Param_AppName,
                                       String actiName) {

        boolean start_ad_timer_flag = toBoolean(getPreferencesCustom(context, AdFlags.show_interstitial_ads_time_flag, "interstitial_time"));
        int show_interstitial_ads_time = stringToint(getPreferencesCustom(context, AdFlags.show_interstitial_ads_time, "interstitial_time"));

        if ((add_flag) && (app_counter == 1000) && (Intapp_counter >= parseInitCounter)) { // single
            if (adonlyOncetoWait) {

                if (mInterstitialAd != null) {
                    mInterstitialAd.show(context);
                    setCounter(Param_AppName, context, actiName);
                }

            }
        } else if ((add_flag) && (app_counter >= parse_counter) && (Intapp_counter >= parseInitCounter)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(context);
                // Passing one less than the caller's value flips its parity, so this branch stores
                // the opposite only-once value from the branch above. For example, 3 gives "true"
                // above but 2 gives "false" here.
                setCounter(Param_AppName - 1, context, actiName);
            }
        }
    }

    public static void setCounter(int Param_AppName, Context context, String actiName) {

        // Both branches reset the visit counter to -1, so the next checkAddFlag makes it 0. Only
        // the only-once flag differs: an even value stores "false" and an odd value stores "true".
        if (Param_AppName % 2 == 0) {
            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, "-1", actiName);
            setPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce, "false", actiName);
        } else {
            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, "-1", actiName);
            setPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce, "true", actiName);
        }

    }

    /**
     * Reads the last fetch time (default 0) and the fetch interval in hours (default 0) stored
     * under the "Query" suffix, and decides whether to fetch remote ad settings again.
     */
    public static void setQueryFireTime(Context context, String[] actiName) {

        long currentEventTime = Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_FireTme, "Query"));
        long currentTime = System.currentTimeMillis();
        long hours;
        // Converts hours to milliseconds, e.g. 6 becomes 6 × 3,600,000 = 21,600,000.
        hours = Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_Time, "Query")) * 60 * 60 * 1000;
        long diffTime = currentTime - currentEventTime;
        // The absolute difference is used, so a clock set backwards still counts as elapsed time
        // rather than a negative gap.
        if (diffTime < 0) {
            diffTime *= -1;
        }
        // The version code only feeds the log line below; 13 is kept when the package lookup
        // throws.
        int appVersionCode = 13;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pInfo.versionCode;
        } catch (Exception e) {

        }
        Log.e("hur", "pinfo" + appVersionCode);
        Log.e("diff", diffTime + "    " + hours + "    " + toBoolean(getPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, "Query")));
        // With the query flag off (its default), settings are fetched on every call. With it on,
        // they are fetched only once the interval has passed: with a 6-hour interval, a fetch 2
        // hours ago means no new fetch.
        if (toBoolean(getPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, "Query"))) {

            if (diffTime >= hours) {
                setAdsFlagsUsingParseFirebase(context);
            }
        } else {
            setAdsFlagsUsingParseFirebase(context);
        }
    }

    /**
     * Skips all interstitial logic when the purchase flag stored under the "InApp" suffix reads
     * true. Otherwise it gathers the six per-screen values that adsDisplayFlag compares, all read
     * with the screen name as suffix.
     */
    public static void ShowAd(Activity activity, int ApplicationName, String nameofActivity) {
        boolean purchage = toBoolean(getPreferencesCustom(activity, AdFlags.purchaseFlag, "InApp"));

        if (!purchage) {
            adsDisplayFlag(
                    toBoolean(getPreferencesCustom(activity, AdFlags.FullScreen_Flag_ON_OFF, nameofActivity)),
                    stringToint(getPreferencesCustom(activity, AdFlags.FullScreen_AppCounter, nameofActivity)),
                    stringToint(getPreferencesCustom(activity, AdFlags.FullScreen_ParseCounter, nameofActivity)),
                    stringToint(getPreferencesCustom(activity, AdFlags.FullScreen_Init_AppCounter, nameofActivity)),
                    stringToint(getPreferencesCustom(activity, AdFlags.FullScreen_Init_ParseCounter, nameofActivity)),
                    toBoolean(getPreferencesCustom(activity, AdFlags.FullScreen_App_OnlyOnce, nameofActivity)),
                    activity, ApplicationName, nameofActivity);
        }

    }

    /**
     * Increments this screen's visit counter, full-screen init counter and banner init counter,
     * each starting from its default of -1. The visit counter stops once it passes 100000, so its
     * last write is 100001. The init counters stop at 1001. Nothing here resets the init counters,
     * so once one reaches its threshold that gate stays open.
     */
    public static void checkAddFlag(Context context, String nameofActivity) {

        int Full_App_Counter = stringToint(getPreferencesCustom(context, AdFlags.FullScreen_AppCounter, nameofActivity));
        int Full_Init_AppCounter = stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, nameofActivity));


        if (Full_App_Counter <= 100000) {
            int setcounter = Full_App_Counter + 1;
            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, setcounter + "", nameofActivity);
        }
        if (Full_Init_AppCounter <= 1000) {
            int setcounter = Full_Init_AppCounter + 1;
            setPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, setcounter + "", nameofActivity);
        }

        int Banner_Init_App = stringToint(getPreferencesCustom(context, AdFlags.Banner_Init_App, nameofActivity));

        if (Banner_Init_App <= 1000) {
            int setcounterBanner = Banner_Init_App + 1;
            setPreferencesCustom(context, AdFlags.Banner_Init_App, setcounterBanner + "", nameofActivity);
        }
    }

    /**
     * Writes under key plus suffix, the same joining rule getPreferencesCustom uses, so reads and
     * writes of one flag and screen meet on the same entry.
     */
    public static void setPreferencesCustom(Context context, String key, String value, String actiname) {
        String result = key + actiname;
        setPreferences(context, result, value);
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is not checked.
     */
    public static void setPreferences(Context context, String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The key arrives already suffixed. It is compared case-insensitively against each AdFlags
     * name joined with the same suffix, to choose the default returned when nothing is stored yet.
     */
    public static String getPreferences(Context context, String key, String actmeName) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String ret = "";
        if (key.equalsIgnoreCase(AdFlags.Banner_Flag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.Banner_Init_App + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.Banner_Init_Parse + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Flag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_App_OnlyOnce + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_AppCounter + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_ParseCounter + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Init_AppCounter + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Init_ParseCounter + actmeName)) {
            ret = pref.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.QueryFlag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "false");
        }else if (key.equalsIgnoreCase(AdFlags.QueryFlag_FireTme + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.QueryFlag_Time + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.purchaseFlag + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time_flag + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time + actmeName)) {
            ret = pref.getString(key, "60");
        } else if (key.equalsIgnoreCase(AdFlags.Facebook_Flag + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.Facebook_Multi_Flag + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddTrueFalse + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddCounter + actmeName)) {
            ret = pref.getString(key, "20");
        } else if (key.equalsIgnoreCase(AdFlags.Output_Activity_native + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.home_Activity_native + actmeName)) {
            ret = pref.getString(key, "false");

        } else if (key.equalsIgnoreCase(AdFlags.bucket_Activity_native + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.video_Activity_native + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.searchvideo_Activity_native + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAds + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounter + actmeName)) {
            ret = pref.getString(key, "10");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsSearch + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterSearch + actmeName)) {
            ret = pref.getString(key, "10");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsInside + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterInside + actmeName)) {
            ret = pref.getString(key, "10");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsOutput + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.galleryMultyAdsCounterOutput + actmeName)) {
            ret = pref.getString(key, "10");
        } else if (key.equalsIgnoreCase(AdFlags.gallery_multy_request + actmeName)) {
            ret = pref.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.gallery_multy_request_inside + actmeName)) {
            ret = pref.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.gallery_multy_request_output + actmeName)) {
            ret = pref.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.Rating_InappCounter + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.Inapp_counter + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_Flag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_ParseCounter + actmeName)) {
            ret = pref.getString(key, "5");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_ParseCounter + actmeName)) {
            ret = pref.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_show_never + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_Flag_show_never + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionflagSetUnset + actmeName)) {
            ret = pref.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionNew + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionPrev + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.userType + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.Purchage_Feature_flag_ON_OFF + actmeName)) {
            ret = pref.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.PurchageAppCounter + actmeName)) {
            ret = pref.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.PurchageParseCounter + actmeName)) {
            ret = pref.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.FirebaseRepeate + actmeName)) {
            ret = pref.getString(key, "5");
        }else if (key.equalsIgnoreCase(AdFlags.Local + actmeName)) {
            ret = pref.getString(key, "5");
        }
        // A key matching none of the names leaves ret empty, and a stored empty string does the
        // same, so both return null instead of a default.
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        return ret;
    }


    /**
     * The suffix is appended here and also passed on, so getPreferences can rebuild each candidate
     * name with the same suffix.
     */
    public static String getPreferencesCustom(Context context, String key, String actmeName) {

        String museString = key + actmeName;

        return getPreferences(context, museString, actmeName);
    }

    /**
     * Parses a signed decimal string by hand, e.g. "-12" sets negative, skips the sign, builds 1
     * then 12, and returns -12. The value must be non-null and non-empty, since its first
     * character is read before any length check.
     */
    public static int stringToint(String value) {
        int len = value.length();
        int i = 0;
        int result = 0;
        boolean negative = false;
        if (value.charAt(0) == '-') {
            negative = true;
            i = 1;
        }
        // characters are taken as digits without validation
        for (; i < len; i++) {
            result = result * 10 + (value.charAt(i) - '0');
        }
        return negative ? -result : result;
    }

    public static boolean toBoolean(String value) {


        boolean result = false;
        try {
            // parseBoolean returns true only for "true" in any letter case; null and every other
            // text give false.
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
        }
        return result;
    }

    public static int toIntformultiAd(String value) {


        // 20 is returned when the text does not parse as an int, e.g. null or "abc"; "15" gives
        // 15.
        int result = 20;
        try {
            result = Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return result;
    }

    public static boolean isOnline(Context mContext) {

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        System.out.println("Internet access");
        // getActiveNetworkInfo returns null when there is no active network, so both the null
        // check and isConnected must pass to report online.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;

    }

    /**
     * Static gate for setQueryFire, so the fetch-time check runs at most once while this class
     * stays loaded.
     */
    public static boolean activity = true;


    /**
     * Only the first call runs setQueryFireTime and then clears the gate; later calls only log.
     */
    public static void setQueryFire(Context context, String[] actiName) {
        Log.d("query call yes", "manojyes");
        if (activity) {
            Log.d("query call yes", "manojyes");
            setQueryFireTime(context, actiName);
            activity = false;
        }
    }

    public static void show_bannerAdd(Context context, String activityName) {
        boolean bannerFlag = toBoolean(getPreferencesCustom(context, AdFlags.Banner_Flag_ON_OFF, activityName));
        // The banner needs its flag on (default "true") and its init counter at or past its
        // threshold. Both default to -1, so after one checkAddFlag the counter 0 already passes an
        // unset threshold.
        if ((bannerFlag) && (stringToint(getPreferencesCustom(context, AdFlags.Banner_Init_App, activityName)) >= stringToint(getPreferencesCustom(context, AdFlags.Banner_Init_Parse, activityName)))) {
            // The context must be an Activity whose layout holds R.id.MainadView, or the cast or
            // the lookup fails.
            adView = (AdView) ((Activity) context).findViewById(R.id.MainadView);

            // The view is hidden when offline or when the purchase flag is set; otherwise a fresh
            // banner request is loaded into it.
            if (!isOnline(context) || (toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")))) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * The background thread only posts updateRunnable to myHandler. The counter updates and ad
     * display then run on the handler's thread, not on this new thread.
     */
    public static void ShowingAd(Activity activity, int ApplicationName, boolean isBannerAdd, String nameofActivity) {


        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                doTask();
            }
        });

        // The runnable is in place before the thread can post it.
        updateRunnable = new Runnable() {

            @Override
            public void run() {
                updateUI(activity, ApplicationName, isBannerAdd, nameofActivity);
            }
        };
        thread.start();

    }

    public static void doTask() {
        // The second argument is an absolute SystemClock.uptimeMillis time, so 500 lies in the
        // past and the runnable runs as soon as the handler's looper reaches it.
        myHandler.postAtTime(updateRunnable, 500);
    }

    public static void updateUI(Activity activity, int ApplicationName, boolean isBannerAdd, String nameofActivity) {
        try {
            // Counters are bumped before ShowAd compares them, so the thresholds see this visit
            // already counted.
            checkAddFlag(activity, nameofActivity);
            ShowAd(activity, ApplicationName, nameofActivity);
            if (isBannerAdd) {
                show_bannerAdd(activity, nameofActivity);
            }
            // Clears any further pending posts of this runnable. If an earlier step throws, the
            // exception is swallowed, the remaining steps are skipped, and this line is not
            // reached.
            myHandler.removeCallbacks(updateRunnable);
        } catch (Exception ex) {

        }

    }
    static String TAG = "ADMOB";
    /**
     * Starts an asynchronous interstitial load for adUnitID unless the purchase flag is set. The
     * result only lands in mInterstitialAd inside the callback, so adsDisplayFlag can show it only
     * on a later visit after loading finishes.
     */
    public static void showFirstscreenAdd(Context context, int ApplicationName,
                                          String nameofActivity, String adUnitID) {
        boolean purchage = toBoolean(getPreferencesCustom(context,
                AdFlags.purchaseFlag, "InApp"));
        if (!purchage) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitID, adRequest,
                    new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // Clearing the reference makes adsDisplayFlag skip showing, and leaves
                            // the visit counter unreset, until a later load succeeds.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Records version names under the "version" suffix and can classify the user once. While the
     * set/unset flag is at its default "true", the current versionName is saved as the previous
     * version and the flag is set to "false", so that capture happens only once. The current name
     * is then saved as the new version on every call.
     */
    public static void setVersionCode(Context context, boolean entryAdd) {
        boolean versionCodeSetUnset = toBoolean(getPreferencesCustom(context, AdFlags.appVersionflagSetUnset, "version"));
        if (versionCodeSetUnset) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                String versionName = info.versionName;
                setPreferencesCustom(context, AdFlags.appVersionPrev, versionName, "version");
                setPreferencesCustom(context, AdFlags.appVersionflagSetUnset, "false", "version");
            } catch (PackageManager.NameNotFoundException e2) {

            }
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);

            String versionName = info.versionName;

            setPreferencesCustom(context, AdFlags.appVersionNew, versionName, "version");
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (entryAdd) {
            // userType is assigned only while still 0. A differing previous version gives 1, and
            // matching versions give 2. A call with entryAdd on the very first run sees equal
            // names and stores 2. If the first run had entryAdd off and the app was later updated,
            // the names differ and it stores 1.
            if (!getPreferencesCustom(context, AdFlags.appVersionPrev, "version").equals(getPreferencesCustom(context, AdFlags.appVersionNew, "version"))) {
                if (stringToint(getPreferencesCustom(context, AdFlags.userType, "version")) == 0) {
                    setPreferencesCustom(context, AdFlags.userType, 1 + "", "version");
                }
            } else {
                if (stringToint(getPreferencesCustom(context, AdFlags.userType, "version")) == 0) {
                    setPreferencesCustom(context, AdFlags.userType, 2 + "", "version");
                }

            }
        }

    }


    public static void setAdsFlagsUsingParseFirebase(final Context context){

        Log.e("firebase data", "calling...." );

        FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();
        DatabaseReference myRef=firebaseDatabase.getReference();
        // addValueEventListener keeps the listener registered, so onDataChange runs for the
        // current data and again on each later change under "results".
        myRef.child("results").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("firebase data", ":data"+dataSnapshot);
                String act_Id,act_Flag,act_Init,act_Counter,act_Name;
                // Clearing first makes adList mirror exactly the children in this snapshot rather
                // than piling up records from earlier deliveries.
                adList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Every child under "results" is expected to carry all five fields; each value
                    // is kept as its toString text.
                    act_Counter=postSnapshot.child("act_Counter").getValue().toString();
                    act_Flag=postSnapshot.child("act_Flag").getValue().toString();
                    act_Id=postSnapshot.child("act_Id").getValue().toString();
                    act_Init=postSnapshot.child("act_Init").getValue().toString();
                    act_Name=postSnapshot.child("act_Name").getValue().toString();

                    Log.e("act_Counter", ": "+act_Counter);
                    Log.e("act_Flag", ": "+act_Flag);
                    Log.e("act_Id", ": "+act_Id);
                    Log.e("act_Init", ": "+act_Init);
                    Log.e("act_Name", ": "+act_Name);

                    FirebaseRequest movie = new FirebaseRequest(act_Counter,act_Flag,act_Id,act_Init,act_Name);
                    adList.add(movie);
                }

                // The new records are applied at once to the screen names listed in
                // HomeActivity.Activity_name.
                setAdsFlagsUsingParse(context,HomeActivity.Activity_name);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("firebase data", ""+databaseError);
            }
        });
    }
    /**
     * Turns each remote record into preference entries, classified by its numeric id and matched
     * against each screen name in action. It ends by stamping the fetch time that setQueryFireTime
     * compares against.
     */
    public static void setAdsFlagsUsingParse(final Context context, String[] action) {

            if (adList != null) {
                for (int i = 0; i < adList.size(); i++) {
                    // The id, counter and init fields must be integer strings for parseInt. The
                    // flag becomes true only for the text "true".
                    int ParamId = Integer.parseInt(adList.get(i).getAct_Id());
                    String im_Activity_name = adList.get(i).getAct_Name();
                    boolean im_Flag = Boolean.parseBoolean(adList.get(i).getAct_Flag());
                    int im_Counter = Integer.parseInt(adList.get(i).getAct_Counter());
                    int im_AppInitCounter = Integer.parseInt(adList.get(i).getAct_Init());

                    // Classification of each record: an even id up to 200, or an even id from 300
                    // upward other than 1102, sets interstitial values. Any other id up to 200 (so
                    // an odd one) sets banner values, and ids 201 to 214 set app-wide values. For
                    // example, id 4 is an interstitial setting, id 5 a banner setting, and id 202,
                    // being even but between 200 and 300, falls through to the app-wide branch for
                    // 202.
                    for (int j = 0; j < action.length; j++) {
                        //FULL AD
                        if ((ParamId % 2 == 0 && ParamId != 1102.0 && ParamId <= 200.0) || (ParamId % 2 == 0 && ParamId != 1102.0 && ParamId >= 300.0)) {
                            // contains is a substring match, so a record's name may cover several
                            // screens, and a short screen name can match inside a longer one.
                            if (im_Activity_name.contains(action[j])) {
                                Log.e("act_Name", "Interstitial : act_Name " + im_Activity_name +" adsflag -> "+im_Flag+ " adscounter -> " + im_Counter +" adsInit -> "+ im_AppInitCounter);

                                // Only the flag and the two thresholds are written; the screen's
                                // visit counter is left alone, so counting continues across
                                // fetches.
                                setPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, im_Flag + "", action[j]);
                                Log.e("act_Name", "Interstitial " + getPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, action[j]));
                                setPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, im_Counter + "", action[j]);
                                setPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, im_AppInitCounter + "", action[j]);
                            }
                        } else if (ParamId < 1000 && ParamId <= 200) {
                            // Banners store only the flag and the init threshold; the record's
                            // counter field is not used for them.
                            if (im_Activity_name.contains(action[j])) {
                                setPreferencesCustom(context, AdFlags.Banner_Flag_ON_OFF, im_Flag + "", action[j]);
                                setPreferencesCustom(context, AdFlags.Banner_Init_Parse, im_AppInitCounter + "", action[j]);
                            }
                        }
                        else if (ParamId == 201) {
                            // The app-wide entries use fixed suffixes and ignore the screen name,
                            // so the same value is rewritten once for each entry in action.
                            setPreferencesCustom(context, AdFlags.Facebook_Flag, im_Flag + "", "Facebook_Flag");
                        } else if (ParamId == 202) {
                            setPreferencesCustom(context, AdFlags.Facebook_Multi_Flag, im_Flag + "", "Facebook_Multi_Flag");
                        } else if (ParamId == 203) {
                            setPreferencesCustom(context, AdFlags.Output_Activity_native, im_Flag + "", "Output_Activity_native");
                        } else if (ParamId == 204) {
                            setPreferencesCustom(context, AdFlags.home_Activity_native, im_Flag + "", "home_Activity_native");
                        } else if (ParamId == 205) {
                            setPreferencesCustom(context, AdFlags.bucket_Activity_native, im_Flag + "", "bucket_Activity_native");
                        } else if (ParamId == 206) {
                            setPreferencesCustom(context, AdFlags.video_Activity_native, im_Flag + "", "video_Activity_native");
                        } else if (ParamId == 207) {
                            setPreferencesCustom(context, AdFlags.searchvideo_Activity_native, im_Flag + "", "searchvideo_Activity_native");
                        } else if (ParamId == 208) {
                            setPreferencesCustom(context, AdFlags.galleryMultyAds, im_Flag + "", "gallery_multy_ads");
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsCounter, im_Counter + "", "gallery_multy_ads");
                        } else if (ParamId == 209) {
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsInside, im_Flag + "", "gallery_multy_ads_inside");
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, im_Counter + "", "gallery_multy_ads_inside");
                        } else if (ParamId == 210) {
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsOutput, im_Flag + "", "gallery_multy_ads_output");
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterOutput, im_Counter + "", "gallery_multy_ads_output");
                        } else if (ParamId == 211) {
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsSearch, im_Flag + "", "gallery_multy_ads_search");
                            setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterSearch, im_Counter + "", "gallery_multy_ads_search");
                        } else if (ParamId == 212) {
                            setPreferencesCustom(context, AdFlags.gallery_multy_request, im_Counter + "", "gallery_multy_request");
                        } else if (ParamId == 213) {
                            setPreferencesCustom(context, AdFlags.gallery_multy_request_inside, im_Counter + "", "gallery_multy_request_inside");
                        } else if (ParamId == 214) {
                            setPreferencesCustom(context, AdFlags.gallery_multy_request_output, im_Counter + "", "gallery_multy_request_output");
                        }
                        //Query
                        if (ParamId == 1001) {
                            // This second chain runs independently of the one above. Id 1001
                            // matches none of the earlier branches, and 1101 and 1102 are kept out
                            // of the interstitial rule, so each special id reaches only its own
                            // branch here.
                            setPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, im_Flag + "", "Query");
                            setPreferencesCustom(context, AdFlags.QueryFlag_Time, im_Counter + "", "Query");
                        }
                        //In APP DIALOG
                        else if (ParamId == 1102) {
                            setPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, im_Flag + "", "Inapp_activity_dialog");
                            setPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, im_Counter + "", "Inapp_activity_dialog");
                        }
                        //RATING DIALOG
                        else if (ParamId == 1101) {
                            setPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, im_Flag + "", "Rating_dialog_show");
                            setPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, im_Counter + "", "Rating_dialog_show");
                        }

                    }

                    // Stamped once per record after its screens are processed; the final value is
                    // the time of the last record, which setQueryFireTime measures the interval
                    // from.
                    setPreferencesCustom(context, AdFlags.QueryFlag_FireTme, System.currentTimeMillis() + "", "Query");

                }
            }
        }



}
