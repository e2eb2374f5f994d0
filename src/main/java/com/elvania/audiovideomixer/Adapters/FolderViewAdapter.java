/*
 * Shows a grid of media folders in a RecyclerView, with native ad cells mixed into the same list.
 * Folder entries and ad placeholders share one list, mBucketList, and an entry's flag decides
 * which holder type is created and bound. addNativeAdGrid inserts flagged placeholders at AD_INDEX
 * and, when a repeat setting is on, at further steps. The given ads are held in adob and handed to
 * ad cells in turn as they are bound. Tapping a folder opens VideoActivity with the folder's album
 * name.
 */
package com.elvania.audiovideomixer.Adapters;

import android.content.Intent;
import android.graphics.Color;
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

import com.elvania.audiovideomixer.Activity.BucketActivity;
import com.elvania.audiovideomixer.Activity.VideoActivity;
import com.elvania.audiovideomixer.Config.appCode;
import com.elvania.audiovideomixer.Models.BucketEntryNew;
import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FolderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the first ad placeholder: 2 by default, 3 once the constructor sees at least
     * four entries; being public, it can be set from outside before placeholders are inserted.
     */
    public int AD_INDEX = 2;
    private final int POST_TYPE = 1;
    private final int AD_TYPE = 2;
    private final BucketActivity context;
    int width, height;
    /**
     * Ads currently shown; replaced as a whole by addNativeAdGrid(List), which first unregisters
     * the previous ones.
     */
    private List<NativeAd> adob = new ArrayList<>();
    private NativeAd ad;
    ArrayList<BucketEntryNew> mBucketList;
    /**
     * Round-robin cursor into adob, advanced on every ad bind and wrapped to 0 once it reaches the
     * list size.
     */
    int showAdNumber = 0;


    /**
     * The list is kept by reference, so the placeholder inserts and removals below change the
     * caller's list as well.
     */
    public FolderViewAdapter(BucketActivity context, ArrayList<BucketEntryNew> mBucketList) {

        this.mBucketList = mBucketList;
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Example: with 3 folders the first ad goes at index 2, with 10 folders at index 3.
        if (mBucketList.size() >= 4) {
            AD_INDEX = 3;
        }
    }

    /**
     * Picks a random index from 1 to 3 that does not exceed the list size: nextInt(3) gives 0 to
     * 2, plus 1, and draws above the size are retried. For a size of 2 any draw of 3 is rejected,
     * so the result is 1 or 2. An empty list can never satisfy the loop, so callers need at least
     * one entry.
     */
    public int setIndexNew(List<BucketEntryNew> ItemEntryNewnew) {
        int min = 1;
        int max = 3;
        int presnt_num = 0;
        do {

            Random r = new Random();
            presnt_num = r.nextInt(max) + min;
        } while (ItemEntryNewnew.size() < presnt_num);

        return presnt_num;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);

        }
    }

    /**
     * Ad slots get the ads_item layout wrapped in an AdHolder; every other type gets a folder
     * cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == AD_TYPE) {
            View AdView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ads_item, viewGroup, false);
            return new AdHolder(AdView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bucket_list, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();
        if (viewType == AD_TYPE) {

            if (adob == null) {
                Log.e("FolderViewAdapter","AD_TYPE null position=="+position);
                AdHolder adViewHolder = (AdHolder) holder;
                adViewHolder.bindView(null, adViewHolder);
            } else {
                Log.e("FolderViewAdapter","AD_TYPE notnull position=="+position);
                // The cursor belongs to the adapter, not to a position, so with two ads the ad
                // slots get ad 0, 1, 0, 1 in the order they are bound, and a slot may show a
                // different ad after scrolling rebinds it.
                if(showAdNumber >= adob.size()){
                    showAdNumber = 0;
                }
                AdHolder adViewHolder = (AdHolder) holder;
                adViewHolder.bindView(adob.get(showAdNumber), adViewHolder);
                showAdNumber ++;
            }

        } else {
            MyViewHolder Holder = (MyViewHolder) holder;
            Holder.title.setText(mBucketList.get(position).getalbum());

            // The stored image path is loaded as a file URI, sized to 270 by 180 and
            // center-cropped, with the gallery drawable shown while loading and on error.
            Glide.with(context).load("file://" + mBucketList.get(position).getImage())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180).centerCrop()
                    .into(Holder.thumbnail);
            // position is captured at bind time but the entry is read from the list at tap time;
            // ad entries ignore taps.
            Holder.itemView.setOnClickListener(view -> {
                if (!mBucketList.get(position).getFlag()) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("bucketName", mBucketList.get(position).getalbum());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBucketList.size();
    }

    /**
     * Entries made with BucketEntryNew(true) carry a true flag and render as ads; all others
     * render as folders.
     */
    @Override
    public int getItemViewType(int position) {
        if (mBucketList.get(position).getFlag()) {
            return AD_TYPE;
        }
        return POST_TYPE;
    }

    /**
     * Replaces the shown ads with the given list and re-inserts placeholders. A null or empty list
     * returns before anything changes, so the current ads stay. When ads were already held, their
     * views are unregistered and the old placeholders removed before new ones are added, so
     * repeated calls do not pile up ad cells.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> ad) {
        ArrayList<BucketEntryNew> curAdvtList = null;
        curAdvtList = new ArrayList<>();


        if (ad == null)
            return;

        Log.e("AdapterAudio", "adSettingNative method ad.size==" + ad.size());

        if (ad.size() < 1)
            return;

        if (adob.size() > 0) {
            for (int i = 0; i < this.adob.size(); i++) {
                NativeAd nativeAd = this.adob.get(i);
                nativeAd.unregisterView();
            }

            //force remove old add(filp)
            if(appCode.getmultflagforgallaryOutside(context)){
                // Walks backward so that removing an entry does not shift the entries still to be
                // checked.
                for (int i = mBucketList.size() - 1; i >= 0; i--) {
                    if(mBucketList.get(i).getFlag()){
                        mBucketList.remove(i);
                    }
                }
            }else {
                // Only the single placeholder at AD_INDEX is dropped here; the bounds check avoids
                // an index error when the list has become shorter.
                if(AD_INDEX < mBucketList.size()){
                    if(mBucketList.get(AD_INDEX).getFlag())
                        mBucketList.remove(AD_INDEX);
                }
            }


            this.adob.clear();
            notifyDataSetChanged();
        }

        // The caller's list becomes adob itself, so ad cells bound later read from that same list.
        this.adob = ad;

        curAdvtList.clear();

        int multflag_count = 0;
        if (appCode.getmultflagforgallary(context)) {
            // With AD_INDEX 3, a step of 5 and 10 folders: i=0 inserts at 3 (size 11); i=5 is an
            // odd pass with an odd AD_INDEX, so it inserts at 7 (size 12); i=10 fails 13 <= 12 and
            // the loop ends at i=15. The list grows while it is walked, so the bound moves too,
            // and the loop relies on a positive step to end.
            for (int i = 0; i < mBucketList.size(); i = i + appCode.getmultflagCountforgallary(context)) {
                try {
                    // Using <= lets a placeholder be appended right at the end of the list.
                    if ((AD_INDEX + i) <= mBucketList.size()) {
                        // Passes alternate: even ones insert at AD_INDEX + i, odd ones shift the
                        // slot by one, forward for an even AD_INDEX (only inside the list) and
                        // back for an odd one.
                        if ((multflag_count % 2) == 0) {
                            multflag_count++;
                            mBucketList.add((AD_INDEX + i), new BucketEntryNew(true));
                            if (ad.size() > 0) {
                                curAdvtList.size();

                            }

                        } else {
                            multflag_count++;
                            if ((AD_INDEX % 2) == 0) {
                                if ((AD_INDEX + i + 1) < mBucketList.size()) {
                                    mBucketList.add((AD_INDEX + i + 1), new BucketEntryNew(true));

                                }
                            } else {
                                mBucketList.add((AD_INDEX + i - 1), new BucketEntryNew(true));
                            }

                            if (ad.size() > 0) {
                                curAdvtList.size();

                            }


                        }

                    }
                } catch (Exception ex) {
                }
            }

        } else {
            if (AD_INDEX <= mBucketList.size()) {
                mBucketList.add(AD_INDEX, new BucketEntryNew(true));
                if (ad.size() > 0) {
                    curAdvtList.size();
                }
            }
        }

        // One refresh after all inserts redraws every cell with the new positions.
        notifyDataSetChanged();

    }


    /**
     * Inserts placeholders by the same rule as the loop above, without touching adob and without
     * notifying, so the caller must refresh the list afterward and supply ads for the slots.
     */
    public synchronized void addNativeAdGrid() {

        if (appCode.getmultflagforgallary(context)) {
            int multflag_count = 0;
            for (int i = 0; i < mBucketList.size(); i = i + appCode.getmultflagCountforgallary(context)) {
                try {
                    if ((AD_INDEX + i) <= mBucketList.size()) {
                        if ((multflag_count % 2) == 0) {
                            multflag_count++;
                            mBucketList.add((AD_INDEX + i), new BucketEntryNew(true));


                        } else {
                            multflag_count++;
                            if ((AD_INDEX % 2) == 0) {
                                if ((AD_INDEX + i + 1) < mBucketList.size()) {
                                    mBucketList.add((AD_INDEX + i + 1), new BucketEntryNew(true));

                                }
                            } else {
                                mBucketList.add((AD_INDEX + i - 1), new BucketEntryNew(true));
                            }


                        }

                    }
                } catch (Exception ex) {
                }
            }

        } else {
            if (AD_INDEX <= mBucketList.size()) {
                mBucketList.add(AD_INDEX, new BucketEntryNew(true));
            }
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {

        LinearLayout ads_container;
        private final View adview;

        public AdHolder(View v) {
            super(v);
            adview = v;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

        /**
         * Leaves the container as it was when the ad is missing, not loaded yet or invalidated, so
         * the cell keeps its previous content. Otherwise the old child is cleared first so a
         * recycled holder shows only one ad.
         */
        public void bindView(NativeAd ad, AdHolder h) {
            if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {
                return;
            }
            if (h.ads_container != null && h.ads_container.getChildCount() > 0) {
                h.ads_container.removeAllViews();
            }

            // Add the Ad view into the ad container.

            NativeAdViewAttributes attributes = new NativeAdViewAttributes(context)
                    .setBackgroundColor(Color.BLACK)
                    .setTitleTextColor(Color.WHITE)
                    .setDescriptionTextColor(Color.LTGRAY)
                    .setButtonColor(Color.WHITE)
                    .setButtonTextColor(Color.BLACK);

            View adView = NativeAdView.render(context, ad, attributes);
            // 255 dp in pixels: applyDimension multiplies by the display density, so at density
            // 2.0 the ad is 510 px tall, cast down to an int.
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, context.getResources().getDisplayMetrics());
            h.ads_container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minSize));

        }


    }


}
