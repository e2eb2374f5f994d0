/*
 * Drives a RecyclerView of folder entries in which some rows are native ads. The adapter shares
 * its caller's BucketEntryNew list and inserts flagged placeholder entries into that list.
 * getItemViewType reads each entry's flag to choose an ad row or a folder row. onBindViewHolder
 * fills folder rows with a title and a Glide thumbnail, and fills ad rows with the next ad in
 * turn. addNativeAdGrid runs when a batch of ads arrives: it strips the placeholders of any
 * earlier batch, then inserts new ones at a single spot or at repeated spots, depending on a
 * setting read through appCode.
 */
package com.elvania.audiovideomixer.MyVideoInputGallery;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FolderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<BucketEntryNew> mBucketList;
    private Context context;
    int height;
    int width;
    /**
     * Round-robin cursor into adob that advances on every ad bind, so the ad a row shows depends
     * on bind order rather than on the row's position.
     */
    int showAdNumber = 0;

    /**
     * Position of the first ad placeholder; it stays 2 for lists of fewer than four entries and is
     * otherwise a random value from 1 to 3.
     */
    public int AD_INDEX = 2;

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    private List<NativeAd> adob = new ArrayList<NativeAd>();

    public FolderViewAdapter(Context context, ArrayList<BucketEntryNew> categories) {

        this.mBucketList = categories;
        this.context = context;


        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        if (mBucketList.size() >= 4) {
            AD_INDEX = 3;
            // With four or more entries, the first draw in setIndexNew always fits, so the 3
            // assigned just above is replaced by that draw, which may again be 3.
            AD_INDEX = setIndexNew(mBucketList);
        }


    }

    /**
     * Draws 1, 2 or 3 and draws again while the result exceeds the list size; an empty list can
     * never satisfy the loop, so callers must pass at least one entry.
     */
    public int setIndexNew(List<BucketEntryNew> list) {
        int answer;
        do {
            answer = new Random().nextInt(3) + 1;
        } while (list.size() < answer);
        return answer;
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, so a flagged entry gets the ads_item layout
        // with an AdHolder and any other entry gets the folder layout.
        if (viewType == AD_TYPE) {

            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            holder = new FolderViewAdapter.AdHolder(adsinflatedView);


        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bucket_list, parent, false);
            holder = new MyViewHolder(itemView);

        }

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == AD_TYPE) {
            Log.e("FolderViewAdapter","AD_TYPE position=="+position);
            if (adob != null) {
                Log.e("FolderViewAdapter","AD_TYPE notnull position=="+position);
                // Wraps the cursor back to the first ad; with two ads, successive ad binds show ad
                // 0, 1, 0, 1.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }

                ((AdHolder) holder).bindView(adob.get(showAdNumber), (AdHolder) holder);
                showAdNumber++;
            } else {
                Log.e("FolderViewAdapter","AD_TYPE null position=="+position);

                ((AdHolder) holder).bindView(null, (AdHolder) holder);

            }
        } else {
            Log.e("FolderViewAdapter","POST_TYPE position=="+position);


            MyViewHolder holder1 = (MyViewHolder) holder;
            // Folder rows read the same mBucketList position whose flag getItemViewType inspected.
            holder1.title.setText(mBucketList.get(position).getalbum());

            // Loads the image path as a file URI, shows the gallery drawable while loading and on
            // failure, and sizes the image to 270 by 180 before center-cropping it.
            Glide.with(context)
                    .load("file://" + mBucketList.get(position).getImage())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .centerCrop()
                    .into(holder1.thumbnail);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes placeholder entries, because ads live inside mBucketList.
        return mBucketList.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (mBucketList.get(position).getFlag()) {
            return AD_TYPE;
        } else {

            return POST_TYPE;
        }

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
         * A null ad leaves the container untouched. Otherwise the old children are cleared first
         * so that a recycled holder does not stack ads, and a freshly inflated ad view is passed
         * to appCode.inflateAd_new before it is attached.
         */
        public void bindView(NativeAd nativeBannerAd, FolderViewAdapter.AdHolder holder) {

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
     * Swaps in a new ad batch and rebuilds the placeholder rows; an empty batch changes nothing.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> adob) {
        List<Object> viewObect = new ArrayList<>();
        int evenOdd = 0;
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adob.size());

        if (adob != null && adob.size() >= 1) {
            // Runs only when a previous batch exists: its ads are unregistered from their views
            // and its placeholders are removed, so repeated calls do not pile up ad rows.
            if (this.adob.size() > 0) {
                for (int i = 0; i < this.adob.size(); i++) {
                    NativeAd nativeAd;
                    nativeAd = this.adob.get(i);
                    nativeAd.unregisterView();
                }
                if (appCode.getmultflagforgallaryOutside(context)) {
                    // Walks backward so that each removal shifts only entries that were already
                    // visited.
                    for (int i = mBucketList.size() - 1; i >= 0; i--) {
                        boolean flag = (mBucketList.get(i).getFlag());
                        if (flag) {
                            mBucketList.remove(i);
                        }
                    }
                } else {
                    // The single ad row, if one was inserted, sits at AD_INDEX.
                    if (AD_INDEX < mBucketList.size() && mBucketList.get(AD_INDEX).getFlag())
                        mBucketList.remove(AD_INDEX);
                }

                this.adob.clear();
                notifyDataSetChanged();
            }

            // Keeps a reference to the caller's list object rather than copying it.
            this.adob = adob;

            viewObect.clear();

            for (int i = 0; i < this.adob.size(); i++) {
            }


            // In multi mode the step between ad slots comes from
            // appCode.getmultflagCountforgallaryOutside, and the loop bound rechecks the list size
            // as the list grows. Example with AD_INDEX 3, a step of 10 and 25 folders: i=0 inserts
            // at 3, i=10 inserts at 12, i=20 inserts at 23, and i=30 stops because the list now
            // holds 28 entries.
            if (appCode.getmultflagforgallaryOutside(context)) {
                for (int i = 0; i < mBucketList.size(); i = i + appCode.getmultflagCountforgallaryOutside(context)) {
                    // Any exception thrown by an insertion is swallowed, and the loop moves on to
                    // the next step.
                    try {

                        if (AD_INDEX + i <= mBucketList.size()) {

                            // Even passes insert at AD_INDEX+i. Odd passes move one slot right
                            // when AD_INDEX is even, but only if that index lies inside the list,
                            // and one slot left when AD_INDEX is odd.
                            if (evenOdd % 2 == 0) {
                                evenOdd++;
                                mBucketList.add(AD_INDEX + i, new BucketEntryNew(true));

                                if (viewObect.size() > 0) {


                                }

                            } else {
                                evenOdd++;

                                if (AD_INDEX % 2 == 0) {
                                    if ((AD_INDEX + i + 1) < mBucketList.size())
                                        mBucketList.add(AD_INDEX + i + 1, new BucketEntryNew(true));
                                } else {
                                    mBucketList.add(AD_INDEX + i - 1, new BucketEntryNew(true));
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
                // AD_INDEX equals the list size; this is the same slot the removal step checks on
                // the next call.
                if (AD_INDEX <= mBucketList.size()) {

                    mBucketList.add(AD_INDEX, new BucketEntryNew(true));
                    int count1 = 0;
                    if (count1 < viewObect.size()) {

                    }
                }
            }

            // Refreshes the whole list, because every inserted placeholder shifts the positions
            // after it.
            notifyDataSetChanged();
        }
    }

}
