package com.elvania.audiovideomixer.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Adapters.VideoAdapter;
import com.elvania.audiovideomixer.Config.config;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.R;

import java.util.ArrayList;

/**
 * The videos of the gallery folder named by the "bucketName" extra, newest first.
 */
public class VideoActivity extends AppCompatActivity {

    ArrayList<ItemEntryNew> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String bucketName = getIntent().getStringExtra("bucketName");
        OutputActivity.getVideos(this, bucketName, videoList);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.img_search).setOnClickListener(v -> startActivity(new Intent(this, SearchVideoActivity.class)));

        RecyclerView recyclerView = findViewById(R.id.rv_video);
        VideoAdapter adapter = new VideoAdapter(this, videoList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.addNativeAdGrid(config.nativeAdsForList(this, AdFlags.video_Activity_native, videoList.size()));
        AdRequest.ShowingAd(this, 106, true, "VideoList_Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(this, HomeActivity.Activity_name);
    }
}
