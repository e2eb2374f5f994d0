/*
 * Shows a list of video files in a RecyclerView and mixes native ad slots into the same entry
 * list. Entries whose flag is true are ad placeholders and get the ad layout; the others show a
 * title, a duration, a thumbnail and a menu to edit, share or delete. addNativeAdGrid inserts
 * placeholders at AD_INDEX, either once or repeatedly at a stride read from appCode; the overload
 * that takes ads first removes the old placeholders and swaps the ad list, which onBindViewHolder
 * then cycles through. Opening and editing a video both require it to last at least one second;
 * otherwise alertDialog is shown.
 */
package com.elvania.audiovideomixer.Adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.OutputActivity;
import com.elvania.audiovideomixer.Activity.ViewVideoActivity;
import com.elvania.audiovideomixer.Config.appCode;
import com.elvania.audiovideomixer.Models.ItemEntryNew;
import com.elvania.audiovideomixer.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutputVideoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OutputActivity context;
    /**
     * This is the same list object the activity passed in, so inserts and removals made here also
     * change the caller's list; its positions include ad placeholders.
     */
    ArrayList<ItemEntryNew> mItemEntryList;
    private final int POST_TYPE = 1;
    private final int AD_TYPE = 2;

    /**
     * Index into adob of the next ad to bind. It advances once per ad bind, not per position, and
     * wraps to 0.
     */
    int showAdNumber = 0;
    /**
     * Position of the first placeholder. It is 2 by default, and the constructor sets it to 3 when
     * the list starts with four or more entries.
     */
    public int AD_INDEX = 2;
    int height;
    int width;
    private NativeAd ad;
    /**
     * Filled only by addNativeAdGrid(List), which replaces it as a whole.
     */
    private List<NativeAd> adob = new ArrayList<>();

    public OutputVideoAdapter(OutputActivity context, ArrayList<ItemEntryNew> mItemEntryList) {
        this.mItemEntryList = mItemEntryList;
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // For example, with 4 entries the first placeholder lands at index 3, after three videos;
        // with 3 entries it goes at index 2.
        if (mItemEntryList.size()>=4){
            AD_INDEX=3;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            return new AdHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false);
            return new MyViewHolder(itemView);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A true flag marks a placeholder inserted by addNativeAdGrid.
        if (mItemEntryList.get(position).getFlag()) {
            return AD_TYPE;
        } else {
            return POST_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE){
            // Placeholders from the overload without ads stay empty until ads arrive.
            if (adob != null && adob.size() > 0){
                // Wrapping lets fewer ads fill more slots. With 2 ads and 3 slots bound in order,
                // the slots get ads 0, 1, 0; a slot rebound on scroll may show a different ad.
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                ((AdHolder) holder).bindView(adob.get(showAdNumber),(AdHolder)holder);
                showAdNumber++;
            }
            else {
                ((AdHolder) holder).bindView(null,(AdHolder)holder);
            }

        }
        else{
            final MyViewHolder viewHolder = (MyViewHolder) holder;


            viewHolder.title.setText(mItemEntryList.get(position).getVideoModel().getTitle());

            // The click handler checks this tag, so only rows bound here as videos open the
            // player.
            viewHolder.itemView.setTag("item");
            try {
                // The stored duration is in milliseconds, held as text. A null or non-numeric
                // value throws, and the row shows a blank time instead of failing the bind.
                long duration = Long.parseLong(mItemEntryList.get(position).getVideoModel().getDuration());
                viewHolder.time.setText(getTime(duration));
            } catch (Exception e){
                viewHolder.time.setText("");
            }

            // Loads the thumbnail from the local path, scaled to 270x180 and center-cropped. The
            // gallery drawable shows while loading and when loading fails.
            Glide.with(context).load("file://" + mItemEntryList.get(position).getVideoModel().getPath()).error(R.drawable.gallery).placeholder(R.drawable.gallery).override(270,180).crossFade().centerCrop().dontAnimate().skipMemoryCache(false).into(viewHolder.thumbnail);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; deleteFile rebinds the rows that
                    // follow, so later rows get their shifted positions.
                    if (viewHolder.itemView.getTag().equals("item")){
                        long duration = 0l;
                        try {
                            // The duration is read from the file itself, not from the stored text.
                            // If the file can't be opened or reports no duration, duration stays 0
                            // and the dialog is shown.
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(mItemEntryList.get(position).getVideoModel().getPath());
                            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            mediaMetadataRetriever.release();

                        } catch (Exception e){

                        }
                        // The threshold is 1000 ms: a 999 ms clip gets the dialog, while a 1000 ms
                        // clip opens in ViewVideoActivity.
                        if (duration>=1000) {
                            Intent intent = new Intent(context, ViewVideoActivity.class);
                            intent.putExtra("path", mItemEntryList.get(position).getVideoModel().getPath());
                            context.startActivity(intent);
                        }
                        else {
                            alertDialog();
                        }
                    }
                }
            });



            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, viewHolder.btnMore);
                    popupMenu.inflate(R.menu.custom_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.itemEdit:
                                    // Placeholders are never edited, but the item still returns
                                    // true, so the click counts as handled.
                                    if (!mItemEntryList.get(position).getFlag()){
                                        long duration = 0l;
                                        try {
                                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                            mediaMetadataRetriever.setDataSource(mItemEntryList.get(position).getVideoModel().getPath());
                                            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                            mediaMetadataRetriever.release();

                                        } catch (Exception e){

                                        }
                                        if (duration>=1000) {
                                            // The check and the call mirror the row click, but
                                            // here the path and position go to
                                            // appCode.selectOnevideo.
                                            appCode.selectOnevideo(mItemEntryList.get(position).getVideoModel().getPath(), position, context);
                                        }
                                        else {
                                            alertDialog();
                                        }
                                    }
                                    return true;

                                case R.id.itemShare:
                                    shareFile(mItemEntryList.get(position).getVideoModel().path);
                                    return true;

                                case R.id.itemDelete:
                                    deleteFile(mItemEntryList.get(position).getVideoModel().getPath(), position);
                                    return true;
                            }
                            // Ids outside the three cases return false, leaving the click
                            // unhandled.
                            return false;
                        }
                    });

                    //displaying the popup
                    popupMenu.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad placeholders, so it can exceed the number of videos.
        return mItemEntryList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,  time;
        public ImageView thumbnail;
        Button btnMore;
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);
            btnMore = (Button) view.findViewById(R.id.btn_more);
            // The button is forced visible in every video row, whatever the layout sets.
            btnMore.setVisibility(View.VISIBLE);
        }
    }



    public class AdHolder extends RecyclerView.ViewHolder {
        private final View adview;
        LinearLayout ads_container;

        public AdHolder(View adView) {
            super(adView);
            adview = adView;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

        /**
         * Does nothing unless the ad is non-null, loaded and not invalidated. In that case the
         * slot keeps whatever it showed before, which may be nothing.
         */
        public void bindView(NativeAd ad, AdHolder holder) {

            if (ad == null) {
                return;
            }
            if (!ad.isAdLoaded()) {
                return;
            }
            if (ad.isAdInvalidated()) {
                return;
            }

            // A recycled holder may still hold an earlier ad; clearing it first keeps at most one
            // ad in the container.
            if (holder.ads_container != null && holder.ads_container.getChildCount() > 0) {
                holder.ads_container.removeAllViews();

            }
            NativeAdViewAttributes attributes = new NativeAdViewAttributes(context)
                    .setBackgroundColor(Color.BLACK)
                    .setTitleTextColor(Color.WHITE)
                    .setDescriptionTextColor(Color.LTGRAY)
                    .setButtonColor(Color.WHITE)
                    .setButtonTextColor(Color.BLACK);
            View adView = NativeAdView.render(context, ad, attributes);
            // Converts 255 dp to pixels by screen density, e.g. 510 px at density 2.0.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, context.getResources().getDisplayMetrics());
            holder.ads_container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels));

        }
    }

    /**
     * Takes milliseconds and truncates to whole seconds. 3725000 gives 1 h, 62-60=2 min,
     * 3725-3600-120=5 s, so "1:02:05". 65000 gives "01:05", and 45000 gives "0:45".
     */
    public String getTime(long mSeconds) {
        long mSeconds1= mSeconds;
        int seconds = (int) (mSeconds1 / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) - (hours * 60);
        seconds = seconds - (hours * 3600) - (minutes * 60);


        // Under an hour, minutes are zero-padded only when nonzero; under a minute, the minutes
        // show as a single 0.
        if (hours == 0 && minutes != 0){
            return String.format("%02d:%02d", minutes, seconds);
        } else if(minutes == 0 && hours==0){
            return String.format("%d:%02d", minutes, seconds);
        }
        else{
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

    }

    /**
     * The dialog is not cancelable, so only Ok dismisses it.
     */
    public void alertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Replaces the current ads with the given list. A null or empty list returns early, leaving
     * the old ads and placeholders in place. Otherwise any previous ads are released and their
     * placeholders removed, then new placeholders are inserted the same way the no-argument
     * overload does, followed by a full refresh.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> ad) {
        List <Integer> madIndices = new ArrayList<>();
        if (ad == null) {
            return;
        }
        Log.e("AdapterAudio","adSettingNative method ad.size=="+ad.size());

        if (ad.size() < 1) {
            return;
        }

        if (adob.size() > 0) {
            for (int i = 0; i < adob.size(); i++) {
                NativeAd nativeAd = adob.get(i);
                // Each old ad is detached from its view before the list drops it.
                nativeAd.unregisterView();
            }
            if (appCode.getmultflagforgallaryOutside(context)){
                // The loop runs backwards so that removing entry j does not shift the indices
                // still to be visited.
                for (int j = mItemEntryList.size() - 1; j >= 0; j--) {
                    if (mItemEntryList.get(j).getFlag()) {
                        mItemEntryList.remove(j);
                    }
                }

            }
            else {
                // In single-slot mode only one placeholder was inserted, at AD_INDEX, so only that
                // position is checked.
                if (AD_INDEX < mItemEntryList.size()) {
                    if (mItemEntryList.get(AD_INDEX).getFlag()) {
                        mItemEntryList.remove(AD_INDEX);
                    }
                }
            }

            adob.clear();
            notifyDataSetChanged();

        }
        // adob now refers to the caller's list itself, so it becomes the list that
        // onBindViewHolder cycles through.
        adob = ad;
        madIndices.clear();
        int a = 0,j;
        if (!appCode.getmultflagforgallaryOutside(context)){

            // Using <= allows appending at the end: with 2 entries and AD_INDEX 2 the placeholder
            // goes last, while with 1 entry nothing is inserted.
            if(AD_INDEX <= mItemEntryList.size())  {
                mItemEntryList.add(AD_INDEX,new ItemEntryNew(true));
                madIndices.size();
            }
        }
        else {
            // The stride comes from appCode, and the bound is read again on each pass as the list
            // grows. With AD_INDEX 3, stride 5 and 10 entries: j=0 inserts at 3 (size 11), j=5
            // inserts at 7 (size 12), and at j=10 the check 13<=12 fails.
            for (j = 0; j < mItemEntryList.size(); j = j + appCode.getmultflagCountforgallaryOutside(context)) {
                try {
                    if((AD_INDEX + j <= mItemEntryList.size()) )  {

                        if (a%2 == 0){ //if a is even
                            a++;
                            mItemEntryList.add(AD_INDEX + j ,new ItemEntryNew(true));
                            madIndices.size();
                        }
                        else{ //else if a is odd number

                            a++;
                            // Odd passes shift the slot by one from AD_INDEX+j: forward when
                            // AD_INDEX is even, and only if that index is inside the list;
                            // backward when AD_INDEX is odd.
                            if (AD_INDEX % 2 == 0){ //and AD_INDEX is even number
                                if(AD_INDEX + j + 1 < mItemEntryList.size()) {
                                    mItemEntryList.add(AD_INDEX + j + 1,new ItemEntryNew(true));
                                }
                            }
                            else{ //and AD_INDEX is odd number
                                mItemEntryList.add(AD_INDEX + j - 1 ,new ItemEntryNew(true));
                            }
                            madIndices.size();
                        }
                    }
                } catch (Exception e) {
                    // a failed insertion is skipped
                }
            }

        }
        // A full refresh is used because placeholders may have moved anywhere in the list.
        notifyDataSetChanged();

    }

    /**
     * Inserts placeholders with the same placement rules as the overload that takes ads, but
     * leaves adob alone and does not notify. The caller must refresh the view, and
     * onBindViewHolder leaves these slots empty while adob has no ads.
     */
    public synchronized void addNativeAdGrid() {
        if (!appCode.getmultflagforgallaryOutside(context)){
            if (AD_INDEX <= mItemEntryList.size()) {
                mItemEntryList.add(AD_INDEX,new ItemEntryNew(true));
            }
        }
        else {
            int a = 0,j;
            for (j = 0; j < mItemEntryList.size(); j = j + appCode.getmultflagCountforgallaryOutside(context)) {
                try {
                    if((AD_INDEX + j <= mItemEntryList.size()) )  {
                        if (a%2 == 0){ //if a is even
                            a++;
                            mItemEntryList.add(AD_INDEX + j,new ItemEntryNew(true));
                        }
                        else{ //else if a is odd number
                            a++;
                            if (AD_INDEX % 2 == 0){ //and AD_INDEX is even number
                                if(AD_INDEX + j + 1 < mItemEntryList.size()) {
                                    mItemEntryList.add(AD_INDEX + j + 1,new ItemEntryNew(true));
                                }
                            }
                            else{ //and AD_INDEX is odd number
                                mItemEntryList.add(AD_INDEX + j - 1,new ItemEntryNew(true));
                            }

                        }
                    }
                } catch (Exception e) {
                    // a failed insertion is skipped
                }

            }
        }
    }

    /**
     * Asks before deleting. On OK, it removes the file and its MediaStore row, then removes the
     * entry at the bind-time position. Cancel does nothing.
     */
    public void deleteFile(final String fileToDelete, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete");
        builder.setMessage("This Video will be deleted");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileFromSDCard(fileToDelete);
                mItemEntryList.remove(position);
                notifyItemRemoved(position);
                // Rebinding from position onward refreshes the positions captured by the click
                // listeners of the rows that shifted up.
                notifyItemRangeChanged(position, mItemEntryList.size());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    private void deleteFileFromSDCard(String path) {
        // Deletes the MediaStore row first, so the media index stops listing the video, then
        // deletes the file if it is still on disk.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{path});
        File file = new File(path);
        if(file.exists())
            file.delete();
    }

    public void shareFile(final String shareFileName) {

        // new Handler() uses the calling thread's looper, so the share runs later on that thread,
        // after the current click handling returns.
        Handler h = new Handler();
        h.post(new Runnable() {

            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationContext().getResources().getString(R.string.app_name));
                intent.setType("video/mp4");
                // Receiving apps open the video through its MediaStore row, found by its path.
                Cursor row = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{shareFileName}, null);
                // If no MediaStore row matches the path, the intent is sent without EXTRA_STREAM.
                if (row != null && row.moveToFirst()) {
                    intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
                }
                if (row != null) {
                    row.close();
                }
                // If no app can take the chooser intent, the exception is swallowed and nothing
                // happens.
                try {
                    context.startActivity(Intent.createChooser(intent, "Upload file via:"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }



}
