/*
 * Lists the device's videos from one media-store bucket, named by the "bucketName" intent extra,
 * in a single-column list with dividers. onCreate has getVideos fill selectedVideoBucketList
 * before initView hands that same list to OutputVideoAdapter, so the adapter starts with the
 * loaded entries. The list's size then sets how many native ads the adapter is given. The
 * toolbar's up arrow closes the screen.
 */
package com.elvania.audiovideomixer.Activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Adapters.OutputVideoAdapter;
import com.elvania.audiovideomixer.Config.config;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.Models.VideoModel;
import com.elvania.audiovideomixer.R;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;

public class OutputActivity extends AppCompatActivity {


    /**
     * Column order matters: getVideos reads each column through its index in this array (0 name, 1
     * file path, 2 duration, 3 size).
     */
    private static final String[] selectedVideoBucketProjection = new String[]{
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,};
    /**
     * Shared with the adapter by reference; getVideos clears and refills it in place rather than
     * replacing it.
     */
    public ArrayList<ItemEntryNew> selectedVideoBucketList = new ArrayList<>();
    RecyclerView recyclerView;
    OutputVideoAdapter videoAdapter;
    ArrayList<ItemEntryNew> mItemEntryList;
    String bucketName;
    Toolbar toolbar;
    private ImageView imageViewSearch;

    public NativeAdsManager mNativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Null when the extra is absent, in which case getVideos applies no bucket filter and
        // loads every video.
        bucketName = getIntent().getStringExtra("bucketName");
        // Must run before initView, which passes this list to the adapter and counts it for ads.
        getVideos(this, bucketName, selectedVideoBucketList);
        setSupportedToolBar();
        initView();
        AdRequest.ShowingAd(this, 102, true, "Output_Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when the user returns here from another screen.
        AdRequest.setQueryFire(this, HomeActivity.Activity_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Studio");

        // The up arrow simply finishes this activity, returning to whatever screen lies beneath
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        videoAdapter = new OutputVideoAdapter(OutputActivity.this, selectedVideoBucketList);

        imageViewSearch = (ImageView) findViewById(R.id.img_search);
        // This screen hides the search icon that the shared layout provides.
        imageViewSearch.setVisibility(View.GONE);


        // A grid with a span count of 1 lays items out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(OutputActivity.this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(videoAdapter);

            // The list is already filled here, so the ad set is built against the real video
            // count.
            videoAdapter.addNativeAdGrid(config.nativeAdsForList(this, AdFlags.Output_Activity_native, selectedVideoBucketList.size()));

    }

    /**
     * Replaces the list with the videos whose bucket display name equals bucketName (every video
     * when it is null), newest first. Duration and size are kept as the strings the cursor returns.
     */
    public static void getVideos(Context context, String bucketName, ArrayList<ItemEntryNew> selectedVideoBucketList) {

        // Clearing first keeps repeated calls from duplicating entries.
        selectedVideoBucketList.clear();

        Cursor videoCursor;

        Uri uri;
        // Above API 29 the collection URI is built from VOLUME_EXTERNAL; older releases use the
        // fixed EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT > 29) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // A null bucketName gives null selection and arguments, so the query has no WHERE clause;
        // otherwise the name is bound through "?" and is matched literally.
        String selection = bucketName == null ? null : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgs = bucketName == null ? null : new String[]{bucketName};
        // No direction is given, so rows come back in ascending DATE_ADDED order, oldest first;
        // that is why the loop starts at the last row.
        String sortOrder = MediaStore.Video.Media.DATE_ADDED;

        videoCursor = context.getContentResolver().query(uri, selectedVideoBucketProjection, selection, selectionArgs, sortOrder);

        // Walk from the newest entry to the oldest
        if (videoCursor.moveToLast()) {
            // moveToLast returns false on an empty cursor, which leaves the list empty.
            do {

                VideoModel model = new VideoModel();

                String videoPath = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[1]));
                String videoTitle = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[0]));
                // getString returns these numeric columns as text; per MediaStore, duration is in
                // milliseconds and size in bytes, e.g. "65000" and "1048576".
                String videoDuration = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[2]));
                String videoSize = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[3]));

                model.setTitle(videoTitle);
                model.setPath(videoPath);
                model.setDuration(videoDuration);
                model.setSize(videoSize);

                ItemEntryNew newMedia = new ItemEntryNew(model, false);
                selectedVideoBucketList.add(newMedia);

            } while (videoCursor.moveToPrevious());
        }

        // Closed after the loop; the entries hold their own string values, so the list stays
        // usable.
        videoCursor.close();
    }

}
