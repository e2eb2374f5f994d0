package com.elvania.audiovideomixer.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Config.appCode;
import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.PlacementId;
import com.facebook.ads.NativeAdsManager;

/**
 * The start screen: the gallery, My Studio and the camera.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Every screen name passed to AdRequest.ShowingAd; the remote ad flags are written for these.
     * Remote names are matched with contains, so no name here is part of another.
     */
    public static String[] Activity_name = {"Home_Activity", "Bucket_Activity", "VideoList_Activity",
            "SearchVideo_Activity", "Output_Activity", "AudioList_Activity", "PreviewAddSelectedAudio_Activity",
            "PreviewOriginalPlusSelectedAudio_Activity", "segment_Activity"};
    /**
     * Loaded here; every gallery list takes its native ads from it.
     */
    public static NativeAdsManager nativeAdsManager;
    private static final int VideoCaptured = 628;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        AdRequest.setVersionCode(this, true);
        AdRequest.showFirstscreenAdd(this, 100, "Home_Activity", getString(R.string.interstitial_ad_unit_id));
        nativeAdsManager = new NativeAdsManager(this, String.valueOf(PlacementId.YOUR_PLACEMENT_ID_HERE), appCode.adRequestCount(this));
        nativeAdsManager.loadAds();

        findViewById(R.id.btn_gallery).setOnClickListener(v -> startActivity(new Intent(this, BucketActivity.class)));
        // My Studio lists the gallery folder the finished videos are saved in.
        findViewById(R.id.btn_studio).setOnClickListener(v ->
                startActivity(new Intent(this, OutputActivity.class).putExtra("bucketName", "AddAudioToVideo")));
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VideoCaptured);
            } catch (ActivityNotFoundException ignored) {
            }
        });
        AdRequest.ShowingAd(this, 100, true, "Home_Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(this, Activity_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands back the gallery row of the new video; the player takes its file path.
        if (requestCode == VideoCaptured && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    appCode.selectOnevideobyCamera(cursor.getString(0), this);
                }
            }
        }
    }
}
