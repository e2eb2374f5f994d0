/*
 * Lists videos in a RecyclerView with a title search, optional native ad cells and a length check
 * before a video is picked. Three lists work together: bitmapList is what is shown, filterableList
 * is the full video list, and ItemEntryNew holds entries whose flag marks ad slots by position in
 * the full list. The filter swaps bitmapList between the full list and a filtered copy, and ad
 * cells appear only while the full list is shown. Tapping a video reads its real duration and
 * passes it to appCode.selectOnevideo only when it lasts at least one second.
 */
package com.elvania.audiovideomixer.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.SearchVideoActivity;
import com.elvania.audiovideomixer.Config.appCode;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.Models.VideoModel;
import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {
    private final int POST_TYPE = 1;
    private final int AD_TYPE = 2;
    private final SearchVideoActivity context;
    /**
     * The unfiltered list given to the constructor; every search starts from it, and bitmapList
     * refers to this same object whenever no search is active.
     */
    private final List<VideoModel> filterableList;
    public int AD_INDEX = 2;
    int height, width;
    /**
     * Round-robin cursor into adob, wrapped to 0 once it reaches the list size.
     */
    int showAdNumber = 0;
    private List<VideoModel> bitmapList;
    private final List<NativeAd> adob = new ArrayList<>();
    private NativeAd ad;

    /**
     * Entries aligned with positions in the unfiltered list, where a true flag marks an ad slot;
     * addNativeAdGrid inserts such entries into the caller's list.
     */
    ArrayList<ItemEntryNew> ItemEntryNew;

    /**
     * bitmapList and filterableList start as the same object, which is what getItemViewType
     * compares by identity.
     */
    public SearchVideoAdapter(List<VideoModel> bitmapList, SearchVideoActivity context, ArrayList<ItemEntryNew> itemEntryNews) {
        this.ItemEntryNew = itemEntryNews;
        this.bitmapList = (bitmapList);
        this.context = context;
        this.filterableList = bitmapList;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // With at least one entry, the first ad slot is a random index from 1 to 3 no larger than
        // the entry count; with none it stays 2.
        if (ItemEntryNew.size() >= 1) {
            AD_INDEX = setIndexNew(ItemEntryNew);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.image);
            time = view.findViewById(R.id.duration);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A filtered list holds videos only; ad entries line up with the unfiltered one.
        if (bitmapList == filterableList && ItemEntryNew.get(position).getFlag()) {
            return AD_TYPE;
        }
        return POST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // native_ad_unit cells for ad slots, media_item_list cells for videos.
        if (viewType == AD_TYPE) {
            View AdView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
            return new AdHolder(AdView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_item_list, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        if (viewType == AD_TYPE) {
            // Without ads, bindView gets null and leaves the ad cell empty.
            if (adob == null || adob.isEmpty()) {
                AdHolder adViewHolder = (AdHolder) holder;
                adViewHolder.bindView(null, adViewHolder);
            } else {
                // The cursor advances per bind, so with three ads successive ad binds get 0, 1, 2,
                // 0 and so on, whatever their positions.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                AdHolder adViewHolder = (AdHolder) holder;
                adViewHolder.bindView(adob.get(showAdNumber), adViewHolder);
                showAdNumber++;
            }
        } else {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(bitmapList.get(position).getTitle());
            try {
                // The stored duration is read as milliseconds; a value that does not parse as a
                // number leaves the time label blank.
                String dur = bitmapList.get(position).getDuration();
                long id = Long.parseLong(dur);
                myViewHolder.time.setText(getTime(id));
            } catch (Exception ignored) {
                myViewHolder.time.setText("");
            }
            // Thumbnails load from the file path, 270 by 180 center-cropped, with the gallery
            // drawable as placeholder and error image; the memory cache stays in use.
            Glide.with(context)
                    .load("file://" + bitmapList.get(position).getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(myViewHolder.thumbnail);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The real length is read from the file at tap time rather than taken from the
                    // stored duration; any failure to open or parse leaves it 0, which shows the
                    // warning dialog.
                    long time = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(bitmapList.get(position).getPath());
                        time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        retriever.release();
                    } catch (Exception ignored) {
                    }

                    if (time >= 1000) {
                        // position here is the index in the current, possibly filtered, list.
                        appCode.selectOnevideo(bitmapList.get(position).getPath(), position, context);
                    } else {
                        alertDialog();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing.
        if (bitmapList != null && bitmapList.size() > 0) {
            return bitmapList.size();
        } else {
            return 0;
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping leftover milliseconds. 125000
     * gives 2 min 5 s, shown as 02:05; 45000 gives 0:45; 3725000 gives 1 h 2 min 5 s, shown as
     * 1:02:05. An hour with zero minutes, as 3605000, takes the last branch and shows 1:00:05.
     */
    public String getTime(long milli) {
        int seconds = (int) (milli / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes - (hours * 60);
        seconds = seconds - ((hours * 3600) + (minutes * 60));

        String time;
        if (hours == 0 && minutes != 0) {
            time = String.format("%02d:%02d", minutes, seconds);
        } else if (minutes == 0 && hours == 0) {
            time = String.format("%d:%02d", minutes, seconds);
        } else {
            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return time;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise titles are matched by
                // case-insensitive substring against the unfiltered list, so narrowing never
                // compounds.
                // This runs on a worker thread, so the shown list changes only in publishResults.
                String charString = charSequence.toString();
                List<VideoModel> filteredList;
                if (charString.isEmpty()) {
                    // Returning the original list object, not a copy, lets the identity check in
                    // getItemViewType turn ad cells back on once the query is cleared.
                    filteredList = filterableList;
                } else {
                    filteredList = new ArrayList<>();
                    for (VideoModel String : filterableList) {
                        if (String.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(String);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The results always hold a List of VideoModel, which becomes the shown list here,
                // on the main thread, before the list is redrawn.
                bitmapList = (ArrayList<VideoModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Tells the user the picked video is too short; because it is not cancelable, back presses and
     * outside taps do not close it, only Ok does.
     */
    public void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Inserts ad placeholders into ItemEntryNew in alternating positions, as AD_INDEX + i on even
     * passes and one later (even AD_INDEX, inside the list only) or one earlier (odd AD_INDEX) on
     * odd passes. With AD_INDEX 2, a step of 4 and 8 entries: i=0 inserts at 2 (size 9), i=4
     * inserts at 7 (size 10), i=8 appends at 10 (size 11), and i=12 ends the loop. It neither
     * notifies the adapter nor fills adob, so callers refresh afterward.
     */
    public synchronized void addNativeAdGrid() {
        if (appCode.getmultflagforgallary(context)) {
            int multflag_count = 0;
            // The bound grows as entries are added, and the loop relies on the configured step
            // being positive to end.
            for (int i = 0; i < ItemEntryNew.size(); i = i + appCode.getmultflagCountforgallary(context)) {
                try {
                    if ((AD_INDEX + i) <= ItemEntryNew.size()) {
                        if ((multflag_count % 2) == 0) {
                            multflag_count++;
                            ItemEntryNew.add((AD_INDEX + i), new ItemEntryNew(true));
                        } else {
                            multflag_count++;
                            if ((AD_INDEX % 2) == 0) {
                                if ((AD_INDEX + i + 1) < ItemEntryNew.size()) {
                                    ItemEntryNew.add((AD_INDEX + i + 1), new ItemEntryNew(true));
                                }
                            } else {
                                ItemEntryNew.add((AD_INDEX + i - 1), new ItemEntryNew(true));
                            }
                        }

                    }
                } catch (Exception ex) {
                }
            }
        } else {
            if (AD_INDEX <= ItemEntryNew.size()) {
                ItemEntryNew.add(AD_INDEX, new ItemEntryNew(true));
            }
        }
    }

    /**
     * Draws 1 to 3 (nextInt(3) plus 1) until the draw is not above the list size; with one entry
     * only 1 is accepted. The constructor calls it only with a non-empty list, since an empty one
     * could never satisfy the loop.
     */
    public int setIndexNew(List<ItemEntryNew> ItemEntryNewnew) {
        int min = 1;
        int max = 3;
        int presnt_num = 0;
        do {
            Random r = new Random();
            presnt_num = r.nextInt(max) + min;
        } while (ItemEntryNewnew.size() < presnt_num);
        return presnt_num;
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;
        private final View adview;

        public AdHolder(View v) {
            super(v);
            this.adview = v;
            this.ads_container = itemView.findViewById(R.id.ads_container);
        }

        /**
         * Missing, unloaded or invalidated ads leave the container untouched; otherwise any
         * previous ad view is removed so a recycled cell shows a single ad.
         */
        public void bindView(NativeAd ad, AdHolder h) {
            if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {
                return;
            }
            if (h.ads_container != null && h.ads_container.getChildCount() > 0) {
                h.ads_container.removeAllViews();
            }
            NativeAdViewAttributes attributes = new NativeAdViewAttributes(context)
                    .setBackgroundColor(Color.BLACK)
                    .setTitleTextColor(Color.WHITE)
                    .setDescriptionTextColor(Color.LTGRAY)
                    .setButtonColor(Color.WHITE)
                    .setButtonTextColor(Color.BLACK);
            View adView = NativeAdView.render(context, ad, attributes);
            // The ad view spans the container's width and gets a height of 255 dp converted to
            // pixels by the screen density.
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, context.getResources().getDisplayMetrics());
            h.ads_container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minSize));
        }
    }
}
