/*
 * Gathers string keys as public static fields of one class, each holding text identical to its own
 * field name, plus one numeric field holding a shared time value. Nothing here reads or writes
 * storage; code that uses these fields gets the same spelling of each key wherever it refers to
 * one. Because every value equals its field name and field names in a class are unique, no two
 * keys share a value unless one is reassigned. The fields are not final, so assigning to one at
 * runtime changes what every later reader sees.
 */
package com.elvania.Network;

/**
 * Holds only static members and no methods, so no instance is ever needed to reach a key.
 */
public class AdFlags {
    /**
     * Paired ON_OFF keys switch an ad type or prompt on or off, kept separate from the show_never
     * and counter keys below.
     */
    public static String Banner_Flag_ON_OFF = "Banner_Flag_ON_OFF";
    public static String FullScreen_Flag_ON_OFF = "FullScreen_Flag_ON_OFF";
    public static String Facebook_Flag = "Facebook_Flag";
    public static String Facebook_Multi_Flag = "Facebook_Multi_Flag";
    public static String RatingAleart_Flag_ON_OFF = "RatingAleart_Flag_ON_OFF";
    /**
     * Each alert has two independent keys: an ON_OFF switch and a show_never marker, so turning an
     * alert off and suppressing it for good are stored apart.
     */
    public static String RatingAleart_Flag_show_never = "RatingAleart_Flag_show_never";
    public static String InappAleart_Flag_ON_OFF = "InappAleart_Flag_ON_OFF";
    public static String InappAleart_Flag_show_never = "InappAleart_Flag_show_never";
    public static String Purchage_Feature_flag_ON_OFF = "Purchage_Feature_flag_ON_OFF";

    public static String Local = "Local";

    public static String userType = "userType";

    /**
     * Three version keys: one marker for whether a version was recorded, and separate keys for the
     * new and previous values so both can be compared.
     */
    public static String appVersionflagSetUnset = "appVersionflagSetUnset";
    public static String appVersionNew = "appVersionNew";
    public static String appVersionPrev = "appVersionPrev";

    public static String FirebaseRepeate = "FirebaseRepeate";

    /**
     * Query settings use three keys: a switch plus two distinct time keys.
     */
    public static String QueryFlag_ON_OFF = "QueryFlag_ON_OFF";
    public static String QueryFlag_Time = "QueryFlag_Time";
    public static String QueryFlag_FireTme = "QueryFlag_FireTme";

    public static String Banner_Init_App = "Banner_Init_App";
    public static String Facebook_Progress_Activity = "Facebook_Progress_Activity";
    public static String Output_Activity_native = "Output_Activity_native";
    public static String bucket_Activity_native = "bucket_Activity_native";
    public static String home_Activity_native = "home_Activity_native";
    public static String searchvideo_Activity_native = "searchvideo_Activity_native";
    public static String video_Activity_native = "video_Activity_native";


    public static String Banner_Init_Parse = "Banner_Init_Parse";
    /**
     * Counter keys are split by where their value comes from, matching the Parse, App and Fire
     * suffixes in the names below.
     */
    public static String FullScreen_Init_ParseCounter = "FullScreen_Init_ParseCounter";

    public static String FullScreen_ParseCounter = "FullScreen_ParseCounter";
    public static String InappAleart_ParseCounter = "InappAleart_ParseCounter";
    public static String RatingAleart_ParseCounter = "RatingAleart_ParseCounter";

    public static String PurchageParseCounter = "PurchageParseCounter";


    public static String FullScreen_Init_AppCounter = "FullScreen_Init_AppCounter";
    public static String FaceboookInitAppCount = "FaceboookInitAppCount";
    public static String FaceboookInitFireCount = "FaceboookInitFireCount";
    public static String FaceboookFireCounter = "FaceboookFireCounter";

    public static String FaceboookAppCounter = "FaceboookAppCounter";
    public static String PurchageAppCounter = "PurchageAppCounter";
    public static String Rating_InappCounter = "Rating_InappCounter";
    public static String Inapp_counter = "Inapp_counter";
    public static String FullScreen_AppCounter = "FullScreen_AppCounter";
    public static String FullScreen_App_OnlyOnce = "FullScreen_App_OnlyOnce";
    public static String FaceboookInputGallery = "FaceboookInputGallery";
    public static String FaceboookInputGalleryMultiAddCounter = "FaceboookInputGalleryMultiAddCounter";
    public static String FaceboookInputGalleryMultiAddTrueFalse = "FaceboookInputGalleryMultiAddTrueFalse";


    public static String galleryMultyAds = "galleryMultyAds";

    public static String show_interstitial_ads_time = "show_interstitial_ads_time";
    public static String show_interstitial_ads_time_flag = "show_interstitial_ads_time_flag";

    public static String interstitial_time = "interstitial_time";
    /**
     * Unlike the fields around it this is a long value, not a key; with no initializer it starts
     * at 0 until code assigns it.
     */
    public static long interstitial_time_show_time_in_sec;

    /**
     * Gallery multi-ad keys come in sets per screen, each with an ads key, a counter key and, for
     * some, a request key.
     */
    public static String galleryMultyAdsInside = "galleryMultyAdsInside";
    public static String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    public static String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";

    public static String gallery_multy_request = "gallery_multy_request";
    public static String gallery_multy_request_inside = "gallery_multy_request_inside";


    public static String galleryMultyAdsOutput = "galleryMultyAdsOutput";
    public static String galleryMultyAdsCounterOutput = "galleryMultyAdsCounterOutput";
    public static String gallery_multy_request_output = "gallery_multy_request_output";


    public static String galleryMultyAdsSearch = "galleryMultyAdsSearch";
    public static String galleryMultyAdsCounterSearch = "galleryMultyAdsCounterSearch";


    //purchage key
    public static String purchaseFlag = "purchaseFlag";

}
