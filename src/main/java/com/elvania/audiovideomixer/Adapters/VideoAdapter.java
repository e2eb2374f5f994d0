/*
 * Shows videos in a RecyclerView that mixes video rows and native ad slots. An ad slot is an
 * ItemEntryNew with its flag set to true, placed in the same list, and getItemViewType picks the
 * ad or video layout from that flag. Loaded ads are kept in adob and handed out in turn to ad
 * slots as they bind. Tapping a video reads its real duration and passes the path and position to
 * appCode.selectOnevideo when it lasts at least 1000 ms, and otherwise shows a dialog.
 * addNativeAdGrid(List) replaces any earlier ads, removes their slots and inserts new slots around
 * AD_INDEX. The no-argument overload inserts slots only.
 */
package com.elvania.audiovideomixer.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.VideoActivity;
import com.elvania.audiovideomixer.Config.appCode;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int POST_TYPE = 1;
    private final int AD_TYPE = 2;
    int width, height;
    private final VideoActivity context;
    /*----------------------------ads --------------- */
    public int AD_INDEX = 2; // show ads
    /**
     * Cycles through adob and advances on each ad bind, so which ad a slot shows depends on bind
     * order, not on its position.
     */
    int showAdNumber = 0;
    NativeAd ad;
    private List<NativeAd> adob = new ArrayList<>();
    ArrayList<ItemEntryNew> mItemEntryList = new ArrayList<>();

    public VideoAdapter(VideoActivity activity, ArrayList<ItemEntryNew> mItemEntryList) {
        this.mItemEntryList = mItemEntryList;
        this.context = activity;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        if (this.mItemEntryList.size() >= 4) {
            AD_INDEX = 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            holder = new AdHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false);
            holder = new MyViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A flagged entry is an ad slot; any other entry is a video.
        return mItemEntryList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private final View adview;
        LinearLayout ads_container;

        public AdHolder(View itemView) {
            super(itemView);
            adview = itemView;
            ads_container = itemView.findViewById(R.id.ads_container);


        }


        public void bindView(NativeAd ad, AdHolder holder) {
            // With no usable ad, nothing is rendered and any views already in the container stay.
            if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {


            } else {
                if (holder.ads_container != null) {
                    // A recycled holder may still hold an earlier ad, so its views are removed
                    // before the new one is added.
                    if (holder.ads_container.getChildCount() > 0) {

                        holder.ads_container.removeAllViews();
                    }
                }
                NativeAdViewAttributes attr = new NativeAdViewAttributes(context)
                        .setBackgroundColor(Color.BLACK)
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(Color.WHITE)
                        .setButtonTextColor(Color.BLACK);
                View inflatedView = NativeAdView.render(context, ad, attr);
                // 255 dp in pixels; for example, 510 px at a display density of 2.0.
                int nativeAdLayoutDimens = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, context.getResources().getDisplayMetrics());

                holder.ads_container.addView(inflatedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nativeAdLayoutDimens));

            }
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) { //if item is native ad
            if (adob != null && !adob.isEmpty()) {
                // Wraps around; for example, with 3 ads the fourth ad bind shows adob.get(0)
                // again.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                AdHolder adHolder = (AdHolder) holder;
                adHolder.bindView(adob.get(showAdNumber), adHolder);
                showAdNumber++;
            } else {
                AdHolder adHolder = (AdHolder) holder;
                adHolder.bindView(null, adHolder);
            }
        } else {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.title.setText(mItemEntryList.get(position).getVideoModel().getTitle());
            try {
                // The stored duration is parsed as milliseconds. A missing or non-numeric value
                // leaves the label empty.
                long duration = Long.parseLong(mItemEntryList.get(position).getVideoModel().getDuration());
                myHolder.time.setText(getTime(duration));
            } catch (Exception e) {
                myHolder.time.setText("");

            }


            // Loads a thumbnail from the local file path at 270x180, centre-cropped, showing the
            // gallery drawable while it loads and if loading fails.
            Glide
                    .with(context)
                    .load("file://" + mItemEntryList.get(position).getVideoModel().getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(myHolder.thumbnail);

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only video entries react to clicks; ad slots do nothing.
                    if (!mItemEntryList.get(position).getFlag()) {
                        long duration = 0;
                        try {
                            // The duration is read from the file itself. Any failure leaves it at
                            // 0, which leads to the dialog.
                            MediaMetadataRetriever ret = new MediaMetadataRetriever();
                            ret.setDataSource(mItemEntryList.get(position).getVideoModel().getPath());
                            String time = ret.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            ret.release();
                            duration = Long.parseLong(time);

                        } catch (Exception e) {
                        }
                        if (duration >= 1000) {
                            appCode.selectOnevideo(mItemEntryList.get(position).getVideoModel().getPath(), position, context);
                        } else {
                            alertDialog();
                        }
                    }
                }

            });


        }

    }

    @Override
    public int getItemCount() {
        return mItemEntryList.size();
    }

    /**
     * The value is divided by 1000, so it is taken as milliseconds. For example, 3725000 gives hr
     * 1, min 62 - 60 = 2 and sec 3725 - 3600 - 120 = 5, so "1:02:05". 95000 gives "01:35", and
     * 42000 gives "0:42".
     */
    public String getTime(long seconds) {
        int hr = (int) (seconds / 1000) / 3600;
        int min = ((int) (seconds / 1000) / 60) - hr * 60;
        int sec = (int) (seconds / 1000) - hr * 3600 - min * 60;

        if (hr == 0 && min != 0) {
            return String.format("%02d:%02d", min, sec);
        } else if (min == 0 && hr == 0) {
            //%02d for two digit second input
            return String.format("%d:%02d", min, sec);
        } else {
            return String.format("%d:%02d:%02d", hr, min, sec);

        }

    }

    /**
     * A null or empty list returns at once and changes nothing. Otherwise any earlier ads are
     * unregistered, their slots removed and the view notified, and then the given list is stored
     * by reference as adob. Slots are then inserted and the view notified again.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> ad) {

        List<ItemEntryNew> tempFeeds = new ArrayList<>();

        if (ad == null) return;
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + ad.size());
        if (ad.size() < 1) return;

        if (this.adob.size() > 0) {
            for (int i = 0; i < this.adob.size(); i++) {
                this.adob.get(i).unregisterView();
            }
            // In multi mode every flagged entry is removed, scanning from the end so removals do
            // not shift indexes still to be checked. In single mode only the slot at AD_INDEX is
            // removed.
            if (appCode.getmultflagforgallaryInside(context)) {
                for (int i = mItemEntryList.size() - 1; i >= 0; i--) {
                    if (mItemEntryList.get(i).getFlag()) {
                        mItemEntryList.remove(i);
                    }
                }
            } else if (AD_INDEX < mItemEntryList.size()) {
                if (mItemEntryList.get(AD_INDEX).getFlag()) {
                    mItemEntryList.remove(AD_INDEX);
                }
            }
            this.adob.clear();
            notifyDataSetChanged();
        }

        this.adob = ad;
        tempFeeds.clear();

        int count = 0;

        if (appCode.getmultflagforgallaryInside(context)) {

            // The step comes from appCode. Inserts grow the list, so the bound grows too. Trace
            // with AD_INDEX 3, step 4 and 10 videos: i=0 inserts at 3; i=4 inserts at 6, because
            // AD_INDEX is odd; i=8 inserts at 11 (11 <= 12); i=12 stops. Even-numbered passes
            // insert at AD_INDEX + i, and odd passes one position off from it.
            for (int i = 0; i < mItemEntryList.size(); i += appCode.getmultflagCountforgallaryInside(context)) {

                try {
                    if ((AD_INDEX + i) <= mItemEntryList.size()) {
                        if (count % 2 == 0) {
                            count++;
                            mItemEntryList.add(AD_INDEX + i, new ItemEntryNew(true));
                            tempFeeds.size();
                        } else {
                            count++;
                            // With an even AD_INDEX, the odd passes insert one position later, and
                            // only when that index is inside the list.
                            if ((AD_INDEX) % 2 == 0) {
                                if ((AD_INDEX + i + 1) < mItemEntryList.size()) {
                                    mItemEntryList.add(AD_INDEX + i + 1, new ItemEntryNew(true));

                                }
                            } else {
                                mItemEntryList.add(AD_INDEX + i - 1, new ItemEntryNew(true));
                            }
                            tempFeeds.size();

                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Single mode adds one slot at AD_INDEX. When AD_INDEX equals the list size, the slot
            // is appended at the end.
            if (AD_INDEX <= mItemEntryList.size()) {
                mItemEntryList.add(AD_INDEX, new ItemEntryNew(true));
                tempFeeds.size();

            }
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the same slot insertion as the overload but leaves adob unchanged and calls no notify,
     * so the view shows the new slots only after a later notify.
     */
    public synchronized void addNativeAdGrid() {

        if (appCode.getmultflagforgallaryInside(context)) {

            int count = 0;
            for (int i = 0; i < mItemEntryList.size(); i += appCode.getmultflagCountforgallaryInside(context)) {

                try {
                    if ((AD_INDEX + i) <= mItemEntryList.size()) {
                        if (count % 2 == 0) {

                            count++;
                            mItemEntryList.add(AD_INDEX + i, new ItemEntryNew(true));


                        } else {
                            count++;
                            if ((AD_INDEX) % 2 == 0) {
                                if ((AD_INDEX + i + 1) < mItemEntryList.size()) {

                                    mItemEntryList.add(AD_INDEX + i + 1, new ItemEntryNew(true));


                                }
                            } else {

                                mItemEntryList.add(AD_INDEX + i - 1, new ItemEntryNew(true));
                            }


                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (AD_INDEX <= mItemEntryList.size()) {
                mItemEntryList.add(AD_INDEX, new ItemEntryNew(true));

            }
        }


    }

    /**
     * Returns a random value from 1 to 3 that does not exceed the list size; a two-entry list
     * gives 1 or 2.
     */
    public int setIndexNew(List<ItemEntryNew> feedList) {
        int count;
        do {
            count = new Random().nextInt(3) + 1;
        } while (feedList.size() < count);
        return count;
    }

    /**
     * A dialog that cannot be cancelled, shown for clips under one second; its Ok button closes
     * it.
     */
    public void alertDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
