package com.elvania.audiovideomixer.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdRequest;
import com.elvania.audiovideomixer.Adapters.SearchVideoAdapter;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.Models.VideoModel;
import com.elvania.audiovideomixer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every gallery video, filtered by title as the user types.
 */
public class SearchVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");
        toolbar.setNavigationOnClickListener(v -> finish());

        ArrayList<ItemEntryNew> entries = new ArrayList<>();
        OutputActivity.getVideos(this, null, entries);
        List<VideoModel> videos = new ArrayList<>();
        for (ItemEntryNew entry : entries) {
            videos.add(entry.getVideoModel());
        }
        RecyclerView recyclerView = findViewById(R.id.rv_video);
        SearchVideoAdapter adapter = new SearchVideoAdapter(videos, this, entries);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        EditText editTextQuery = findViewById(R.id.edit_query);
        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        AdRequest.ShowingAd(this, 108, true, "SearchVideo_Activity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequest.setQueryFire(this, HomeActivity.Activity_name);
    }
}
