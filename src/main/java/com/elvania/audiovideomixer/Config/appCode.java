/*
 * Starts the video player screen for a chosen file path and reads the ad settings used by the
 * gallery screens. Each getter fetches a stored value through AdRequest.getPreferencesCustom,
 * pairing an AdFlags key with a second name, and converts it with AdRequest.toBoolean or
 * AdRequest.toIntformultiAd. The settings come in groups (search, gallery, inside, output, plus
 * request counts), and a group's flag and counter pass the same second name. Nothing is cached
 * here, so every call reads the store again.
 */
package com.elvania.audiovideomixer.Config;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Activity.PlayerActivity;

import java.util.ArrayList;

public class appCode {


    /**
     * Hands the path to PlayerActivity under the extra key "path"; a null path shows a long Toast
     * instead and no screen is opened.
     */
    public static void selectOnevideo(String videopath , int finalI , Context context ){
        if(videopath!=null ) {

                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("path", videopath);
                context.startActivity(intent);


        }else {
            Toast.makeText(context, "Its seems problem occur with this video file,please select another video", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Same launch as selectOnevideo but with no null check, so the player is started with whatever
     * path it receives.
     */
    public static void selectOnevideobyCamera (String videopath , Context context ){
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", videopath);
        context.startActivity(intent);
    }
//gallery search function

    public static boolean getmultflagforgallarySearch(Context context) {
        // Flag for the search group; the matching counter below is read with the same second name
        // "gallery_multy_ads_search".
        return AdRequest.toBoolean(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsSearch,"gallery_multy_ads_search"));
    }

    public static int getmultflagCountforgallarySearch(Context context) {
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterSearch,"gallery_multy_ads_search"));
    }

//gallery search function

//gallery function

    public static boolean getmultflagforgallary(Context  context) {
        return AdRequest.toBoolean(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAds,"gallery_multy_ads"));
    }

    public static int getmultflagCountforgallary(Context context) {
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounter,"gallery_multy_ads"));
    }

//gallery function

//gallery function

    public static boolean getmultflagforgallaryInside(Context  context) {
        // Same pattern as the plain gallery pair above, keyed by AdFlags.galleryMultyAdsInside
        // under "gallery_multy_ads_inside".
        return AdRequest.toBoolean(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsInside,"gallery_multy_ads_inside"));
    }

    public static int getmultflagCountforgallaryInside(Context context) {
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside,"gallery_multy_ads_inside"));
    }

//gallery function

//gallery function

    public static boolean getmultflagforgallaryOutside(Context  context) {
        return AdRequest.toBoolean(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsOutput,"gallery_multy_ads_output"));
    }


    public static int getmultflagCountforgallaryOutside(Context context) {
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterOutput,"gallery_multy_ads_output"));
    }


//gallery function
    public static int adRequestCount(Context context){
        // Logs the converted request count at error level, then returns the same conversion of the
        // same stored value.
        Log.e("adRequestCount", "adRequestCount: "+AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request,"gallery_multy_request")) );
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request,"gallery_multy_request"));

    }

    public static int adRequestCountInside(Context context){
        Log.e("adRequestCount", "adRequestCount: "+AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request_inside,"gallery_multy_request_inside")) );
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request_inside,"gallery_multy_request_inside"));

    }


    /**
     * Output-screen variant of adRequestCount, logged under the same tag "adRequestCount", so log
     * lines from the three request counts look alike.
     */
    public static int adRequestCountOutput(Context context){
        Log.e("adRequestCount", "adRequestCount: "+AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request_output,"gallery_multy_request_output")) );
        return AdRequest.toIntformultiAd(AdRequest.getPreferencesCustom(context, AdFlags.gallery_multy_request_output,"gallery_multy_request_output"));

    }

    /**
     * Returns false for any list and context, so a caller that branches on it takes the no-ads
     * path.
     */
    public static boolean showfacebookAdsInputGallaryinside(final ArrayList mNativeAds, Context context) {
        return false;
    }

    public static boolean showfacebookAdsInputGallaryoutside(final ArrayList mNativeAds, Context context) {
        return false;
    }

}
