/*
 * Lists video entries in a RecyclerView with native ad rows inserted among them, using
 * ItemEntryNew and appCode from the gallery package. The caller's entry list holds both kinds of
 * row, and a flag on each entry decides its view type. The constructor chooses the ad position,
 * and addNativeAdGrid strips old placeholders, inserts new ones and triggers a full rebind.
 * Binding then cycles through the stored ads, while video rows show title, duration and a
 * thumbnail read from the file path.
 */
package com.elvania.audiovideomixer.outout;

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

import com.elvania.audiovideomixer.MyVideoInputGallery.ItemEntryNew;
import com.elvania.audiovideomixer.MyVideoInputGallery.appCode;
import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OutputVideoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Index of the next ad to bind, reset to 0 once it reaches adob's size. Ad rows are therefore
     * served round-robin in the order they are bound.
     */
    int showAdNumber=0;
    public int AD_INDEX= 2;
    private int POST_TYPE = 1;
    private int  AD_TYPE =2;
    /**
     * Current ads. addNativeAdGrid swaps in the caller's list object itself, not a copy.
     */
    private List<NativeAd> adob=new ArrayList<>();
    private Context context;
    ArrayList<ItemEntryNew> mItemEntryList;
    int height,width;
    /**
     * Needs an Activity, since the context is cast to one for display metrics. The entry list is
     * held by reference and edited by addNativeAdGrid. Lists shorter than 4 keep the ad position
     * at 2.
     */
    public OutputVideoAdapter(Context context, ArrayList<ItemEntryNew> categories) {
        mItemEntryList =categories;
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        if(mItemEntryList.size()>=4){
            AD_INDEX=3;
            // Overrides the 3 just assigned with a random 1 to 3, which always fits because the
            // list has at least 4 entries here.
            AD_INDEX=setIndexNew(mItemEntryList);
        }


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_item, parent, false);
            holder = new AdHolder(view);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item_list, parent, false);
            holder = new MyViewHolder(itemView);

        }
        return holder;
    }
    @Override
    public int getItemViewType(int position) {
        // Placeholder entries inserted by addNativeAdGrid carry the flag, and all other entries
        // are video rows.
        return mItemEntryList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The ad chosen depends on the rotation cursor, not on position, so rebinding the same row
        // can show a different ad.
        if (holder.getItemViewType() == AD_TYPE) {
            if(adob!=null){
                if(showAdNumber >=adob.size()){
                    showAdNumber=0;
                }
                ((AdHolder) holder).bindView(adob.get(showAdNumber),((AdHolder) holder));
                showAdNumber++;
            }else{
                ((AdHolder) holder).bindView(null,((AdHolder) holder));
            }
        }
        else{
            final MyViewHolder holder11 = (MyViewHolder) holder;

            holder11.title.setText(mItemEntryList.get(position).getVideoModel().getTitle());
            // If the duration cannot be parsed as a long, the bind shows an empty duration rather
            // than throwing.
            try {
                long milliseconds = Long.parseLong(mItemEntryList.get(position).getVideoModel().getDuration());
                holder11.time.setText(getTime(milliseconds));
            }catch (Exception e){
                holder11.time.setText("");
            }
            Glide.with(context).load("file://"+mItemEntryList.get(position).getVideoModel().getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270,180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holder11.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return mItemEntryList.size();
    }


    /**
     * Milliseconds are truncated to seconds. 90,000 gives "01:30", 9,000 gives "0:09", and
     * 7,261,000 gives 7261 s, which is 2 h, 121-120=1 min and 1 s, or "2:01:01".
     */
    public String getTime(long milliseconds){
        int seconds = (int) (milliseconds / 1000);
        int hours = seconds / (60 * 60);
        int minutes = seconds / 60 - hours * 60;
        seconds = seconds - (hours * 60 * 60) - (minutes * 60);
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
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);



        }
    }


    /**
     * Synchronized so concurrent deliveries cannot edit the entry list together. Null or empty
     * input is ignored. If ads were set before, each is unregistered and its placeholder rows are
     * removed first, so a second call does not stack ad rows on top of the first.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> adob) {
        List<Object> viewObect = new ArrayList<Object>();

        int evenOdd=0;
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + (adob != null ? adob.size() : 0));
        if (adob != null && adob.size() >= 1) {
            if(this.adob.size()>0){
                for(int i=0;i<this.adob.size();i++){
                    this.adob.get(i).unregisterView();
                }
                if(appCode.getmultflagforgallaryInside(context)){
                    for(int k=mItemEntryList.size()-1;k>=0;k--){
                        boolean b=mItemEntryList.get(k).getFlag();
                        if(b){
                            mItemEntryList.remove(k);
                        }
                    }
                }else{
                    // The only placeholder, if one was inserted, sits at AD_INDEX.
                    if(AD_INDEX<mItemEntryList.size() && mItemEntryList.get(AD_INDEX).getFlag())
                        mItemEntryList.remove(AD_INDEX);
                }
                this.adob.clear();
                notifyDataSetChanged();
            }
            this.adob = adob;
            viewObect.clear();
            for(int i=0;i<this.adob.size();i++){
                if(i<2){
                }
            }
            if(appCode.getmultflagforgallaryInside(context)){

                // The list grows as rows are inserted, and the bound is read again each pass.
                // Placement alternates: even passes use AD_INDEX+k, and odd passes shift by +1 for
                // an even AD_INDEX (only before the end) or by -1 for an odd one. With AD_INDEX 3,
                // a step of 5 and 8 entries, inserts land at 3 and 7, and then k=10 fails the loop
                // bound (10 < 10 is false).
                for (int k = 0; k < mItemEntryList.size(); k=k+appCode.getmultflagCountforgallaryInside(context)) {
                    // Exceptions from a single insertion are swallowed so later steps still run.
                    try {
                        if(AD_INDEX+k<=mItemEntryList.size()){
                            if(evenOdd%2==0){
                                evenOdd=evenOdd+1;
                                mItemEntryList.add(AD_INDEX+k,new ItemEntryNew(true));
                                if(0>=viewObect.size()){
                                    if(AD_INDEX%2==0){

                                    }else{

                                    }

                                }else{

                                }
                            }else{
                                evenOdd=evenOdd+1;
                                if(AD_INDEX%2==0){
                                    if ((AD_INDEX+k + 1) < mItemEntryList.size()) {
                                        mItemEntryList.add(AD_INDEX+k + 1,new ItemEntryNew(true));
                                    }
                                }else{
                                    mItemEntryList.add((AD_INDEX+k-1),new ItemEntryNew(true));
                                }
                                if(0>=viewObect.size()){
                                }
                                if(AD_INDEX%2==0){

                                }else{

                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }

            }else{
                // add at index equal to size appends, so the placeholder can land at the very end.
                if (AD_INDEX <= mItemEntryList.size()) {

                    mItemEntryList.add(AD_INDEX,new ItemEntryNew(true));
                    if(0>=viewObect.size()){
                        if(AD_INDEX%2==0){

                        }else{

                        }
                    }


                }
            }

            // A full refresh, because inserted placeholders shift the positions of all later rows.
            notifyDataSetChanged();
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder{

        private View adview;
        LinearLayout ads_container;

        public AdHolder(View itemView) {
            super(itemView);
            adview=itemView;
            ads_container=(LinearLayout)itemView.findViewById(R.id.ads_container);
        }

        /**
         * With a null ad nothing changes. Otherwise any earlier ad view is removed, so a recycled
         * holder never stacks two. A new layout is then inflated, filled by appCode.inflateAd_new
         * and attached.
         */
        public void bindView(NativeAd ad, AdHolder adHolder) {


            if (ad != null) {


                if (adHolder.ads_container != null) {
                    if (adHolder.ads_container.getChildCount() > 0) {
                        adHolder.ads_container.removeAllViews();
                    }
                }

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View addView = inflater.inflate(
                        R.layout.facebook_native_sample, null);
                appCode.inflateAd_new(ad, addView, context);
                adHolder.ads_container.addView(addView);

            }
        }
    }

    /**
     * Repeats a draw of 1 to 3 until it does not exceed the list size. Called only for lists of 4
     * or more, the first draw is always kept.
     */
    public int setIndexNew(List<ItemEntryNew> list){
        int answer = 0;
        do {
            Random rand = new Random();
            answer = rand.nextInt(3) + 1;
        } while (list.size() < answer);
        return answer;

    }
}
