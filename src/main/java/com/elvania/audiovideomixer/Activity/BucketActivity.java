package com.elvania.audiovideomixer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Adapters.FolderViewAdapter;
import com.elvania.audiovideomixer.Config.config;
import com.elvania.audiovideomixer.Models.BucketEntryNew;
import com.elvania.audiovideomixer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The gallery's video folders, newest first; a folder shows its newest video as thumbnail.
 */
public class BucketActivity extends AppCompatActivity {

    ArrayList<BucketEntryNew> bucketList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getBuckets();

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Gallery");
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.img_search).setOnClickListener(v -> startActivity(new Intent(this, SearchVideoActivity.class)));

        RecyclerView recyclerView = findViewById(R.id.rv_video);
        FolderViewAdapter adapter = new FolderViewAdapter(this, bucketList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.addNativeAdGrid(config.nativeAdsForList(this, AdFlags.bucket_Activity_native, bucketList.size()));
        AdRequest.ShowingAd(this, 104, true, "Bucket_Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(this, HomeActivity.Activity_name);
    }

    private void getBuckets() {
        LinkedHashMap<String, BucketEntryNew> buckets = new LinkedHashMap<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                BucketEntryNew bucket = buckets.get(cursor.getString(0));
                if (bucket == null) {
                    buckets.put(cursor.getString(0), new BucketEntryNew(cursor.getString(0), cursor.getString(1), false, 1));
                } else {
                    bucket.bucketSize++;
                }
            }
        }
        bucketList.addAll(buckets.values());
    }
}
