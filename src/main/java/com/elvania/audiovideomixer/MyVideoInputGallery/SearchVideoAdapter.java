/*
 * Drives a searchable RecyclerView of videos mixed with native ads. Two lists run in parallel by
 * position. bitmapList supplies the item count and each video's title, duration, thumbnail and
 * path. The ItemEntryNew list decides through its flags whether a position is an ad row. Filtering
 * replaces bitmapList with the matching titles from the original list. Tapping a video checks the
 * file's real duration before passing it on through appCode. addNativeAdGrid inserts ad
 * placeholders into ItemEntryNew only, following a setting read through appCode.
 */
package com.elvania.audiovideomixer.MyVideoInputGallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * The videos currently shown; each filter result replaces this list.
     */
    private List<VideoModel> bitmapList;
    /**
     * The list given to the constructor; every search runs against it.
     */
    private List<VideoModel> filterableList;
    /**
     * Flag list indexed by the same positions as bitmapList; it needs at least as many entries as
     * bitmapList, or getItemViewType goes out of range.
     */
    ArrayList<ItemEntryNew> ItemEntryNew;
    int height;
    int width;
    /**
     * Round-robin cursor into adob that advances on each ad bind and is not tied to position.
     */
    int showAdNumber = 0;


    /**
     * First ad slot; it stays 2 for fewer than four flag entries and is otherwise a random value
     * from 1 to 3.
     */
    public int AD_INDEX = 2;

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    private List<NativeAd> adob = new ArrayList<NativeAd>();

    public SearchVideoAdapter(List<VideoModel> bitmapList, Context context, ArrayList<com.elvania.audiovideomixer.MyVideoInputGallery.ItemEntryNew> categoriesList) {

        this.ItemEntryNew = categoriesList;
        this.bitmapList = bitmapList;
        this.context = context;
        this.filterableList = bitmapList;




        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // The size check uses the flag list, not the video list, and setIndexNew's draw replaces
        // the 3.
        if (ItemEntryNew.size() >= 4) {
            AD_INDEX = 3;
            AD_INDEX = setIndexNew(ItemEntryNew);
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView thumbnail;
        public TextView time;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == AD_TYPE) {
            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            holder = new AdHolder(adsinflatedView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item_list, parent, false);
            holder = new MyViewHolder(itemView);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            if (adob != null) {

                // Wraps to the first ad once every ad has been shown; with three ads, successive
                // ad binds show 0, 1, 2, 0.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }

                ((AdHolder) holder).bindView(adob.get(showAdNumber), (AdHolder) holder);


                showAdNumber++;
            } else {


                ((AdHolder) holder).bindView(null, (AdHolder) holder);


            }
        } else {

            MyViewHolder holder1 = (MyViewHolder) holder;

            // A flagged position renders an ad instead, so the video at that same bitmapList
            // position is not drawn as a row.
            holder1.title.setText((bitmapList.get(position)).getTitle());

            try {
                // The duration text comes from the model; a missing or non-numeric value leaves
                // the label blank.
                long duration = Long.parseLong(bitmapList.get(position).getDuration());
                holder1.time.setText(getTime(duration));
            } catch (Exception e) {
                holder1.time.setText("");
            }

            // Loads the thumbnail from the file path, uses the gallery drawable as placeholder and
            // error image, and sizes the result to 270 by 180 and center-crops it, with the memory
            // cache left in use.
            Glide.with(context)
                    .load("file://" + (bitmapList.get(position)).getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holder1.thumbnail);

            // The listener captures this bind's position and looks it up in bitmapList at tap
            // time.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Reads the duration from the file itself; any failure leaves 0, which counts
                    // as too short.
                    long timeInmillisec = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(bitmapList.get(position).getPath());
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        timeInmillisec = Long.parseLong(time);
                    } catch (Exception e) {

                    }
                    // Videos of at least one second go to appCode.selectOnevideo with their path
                    // and position; shorter or unreadable ones get the info dialog.
                    if (timeInmillisec >= 1000) {
                        appCode.selectOnevideo(bitmapList.get(position).getPath(), position, context);
                    } else {
                        alertDialog();
                    }
                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Flags come from ItemEntryNew even after filtering, which shrinks only bitmapList.
        if (ItemEntryNew.get(position).getFlag()) {
            return AD_TYPE;
        } else {

            return POST_TYPE;
        }

    }

    @Override
    public int getItemCount() {
        // Counts bitmapList, so placeholders added to ItemEntryNew add no rows.
        return bitmapList.size();
    }

    /**
     * Truncates to whole seconds and splits them into hours, minutes and seconds. 125000 ms gives
     * 0 h 2 m 5 s, shown as "02:05"; 7000 ms gives "0:07"; 3725000 ms gives 1 h 2 m 5 s, shown as
     * "1:02:05". Any nonzero hour uses the last form, even when minutes are 0.
     */
    public String getTime(long milliSeconds) {
        String timeString = "";
        int finalTimerString = (int) (milliSeconds / 1000);
        int hours = finalTimerString / 3600;
        int minutes = (finalTimerString / 60) - (hours * 60);
        int seconds = finalTimerString - (hours * 3600) - (minutes * 60);
        if (hours == 0 && minutes != 0) {
            timeString = String.format("%02d:%02d", minutes, seconds);
        } else if (minutes == 0 && hours == 0) {
            timeString = String.format("%d:%02d", minutes, seconds);
        } else {
            timeString = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return timeString;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This runs on a worker thread, so the shown list changes only in publishResults.
                String charString = charSequence.toString();
                List<VideoModel> filteredList;
                // An empty query restores the original list.
                if (charString.isEmpty()) {
                    filteredList = filterableList;
                } else {
                    filteredList = new ArrayList<>();
                    for (VideoModel row : filterableList) {
                        // Matches a case-insensitive substring of the title, so "Cat" matches "my
                        // cat clip".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                bitmapList = (ArrayList<VideoModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a non-cancelable notice whose only button dismisses it.
     */
    public void alertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Info");
        alertDialogBuilder
                .setMessage("Video should be more than 1 second.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;
        private View adview;

        public AdHolder(View view) {
            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

        /**
         * A null ad leaves the container untouched. Otherwise the old children are cleared so that
         * a recycled holder keeps one ad, and a new ad view is inflated, filled by
         * appCode.inflateAd_new and attached.
         */
        public void bindView(NativeAd nativeBannerAd, AdHolder holder) {

            if (nativeBannerAd != null) {
                if (holder.ads_container != null && holder.ads_container.getChildCount() > 0) {

                    holder.ads_container.removeAllViews();
                }

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View adView = inflater.inflate(R.layout.facebook_native_sample, null);
                appCode.inflateAd_new(nativeBannerAd, adView, context);

                holder.ads_container.addView(adView);
            }

        }

    }

    /**
     * Swaps in a new ad batch and rebuilds the placeholders in ItemEntryNew; an empty batch
     * changes nothing.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> adob) {
        List<Object> viewObect = new ArrayList<>();
        int evenOdd = 0;
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adob.size());

        if (adob != null && adob.size() >= 1) {
            // Runs only when a previous batch exists: its ads are unregistered and its
            // placeholders removed, so repeated calls do not accumulate ad rows.
            if (this.adob.size() > 0) {
                for (int i = 0; i < this.adob.size(); i++) {
                    NativeAd nativeAd;
                    nativeAd = this.adob.get(i);
                    nativeAd.unregisterView();
                }
                if (appCode.getmultflagforgallaryInside(context)) {
                    // Walks backward so that each removal shifts only entries that were already
                    // visited.
                    for (int i = ItemEntryNew.size() - 1; i >= 0; i--) {
                        boolean flag = (ItemEntryNew.get(i).getFlag());
                        if (flag) {
                            ItemEntryNew.remove(i);
                        }
                    }
                } else {
                    // In single mode the one placeholder sits at AD_INDEX, the slot the insertion
                    // below uses.
                    if (AD_INDEX < ItemEntryNew.size() && ItemEntryNew.get(AD_INDEX).getFlag())
                        ItemEntryNew.remove(AD_INDEX);
                }

                this.adob.clear();
                notifyDataSetChanged();
            }

            // Keeps a reference to the caller's list object rather than copying it.
            this.adob = adob;

            viewObect.clear();

            for (int i = 0; i < this.adob.size(); i++) {
            }


            // In multi mode the step comes from appCode.getmultflagCountforgallaryInside, and the
            // loop bound re-reads the growing list. Example with AD_INDEX 2, a step of 5 and 12
            // entries: i=0 inserts at 2, i=5 is an odd pass with an even AD_INDEX so it inserts at
            // 8, i=10 inserts at 12, and i=15 stops because the list holds 15 entries.
            if (appCode.getmultflagforgallaryInside(context)) {
                for (int i = 0; i < ItemEntryNew.size(); i = i + appCode.getmultflagCountforgallaryInside(context)) {
                    // Any exception thrown by an insertion is swallowed, and the loop continues.
                    try {

                        if (AD_INDEX + i <= ItemEntryNew.size()) {

                            if (evenOdd % 2 == 0) {
                                evenOdd++;
                                ItemEntryNew.add(AD_INDEX + i, new ItemEntryNew(true));

                                if (viewObect.size() > 0) {


                                }

                            } else {
                                evenOdd++;

                                // Odd passes shift one slot right when AD_INDEX is even, but only
                                // inside the list, and one slot left when AD_INDEX is odd.
                                if (AD_INDEX % 2 == 0) {
                                    if ((AD_INDEX + i + 1) < ItemEntryNew.size())
                                        ItemEntryNew.add(AD_INDEX + i + 1, new ItemEntryNew(true));
                                } else {
                                    ItemEntryNew.add(AD_INDEX + i - 1, new ItemEntryNew(true));
                                }
                                if (viewObect.size() > 0) {


                                }

                            }

                        }

                    } catch (Exception e) {

                    }
                }


            } else {
                // In single mode one placeholder goes at AD_INDEX, and it is appended when
                // AD_INDEX equals the list size.
                if (AD_INDEX <= ItemEntryNew.size()) {

                    ItemEntryNew.add(AD_INDEX, new ItemEntryNew(true));
                    int count1 = 0;
                    if (count1 < viewObect.size()) {

                    }

                }
            }

            // Refreshes everything, because the inserted placeholders shift every later flag
            // position.
            notifyDataSetChanged();
        }
    }


    public int setIndexNew(List<ItemEntryNew> list) {
        int answer;
        do {
            answer = new Random().nextInt(3) + 1;
        } while (list.size() < answer);

        return answer;
    }
}
