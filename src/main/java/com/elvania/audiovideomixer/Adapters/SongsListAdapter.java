/*
 * Lists songs in a RecyclerView that share one MediaPlayer. Tapping a row loads that song's path
 * into the player, starts it and makes that row the one expanded row, which shows a range seekbar,
 * a play/pause button and an add-audio control. The seekbar's ends become the shared startTime and
 * endTime in milliseconds. A runnable posted on the handler every 100 ms reads them, and once
 * playback passes endTime it pauses and rewinds to startTime. The add-audio control hands the song
 * and its range to the hosting AudioActivity. Filtering swaps in the matching songs, stops the
 * player and collapses the expanded row.
 */
package com.elvania.audiovideomixer.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.audiovideomixer.Activity.AudioActivity;
import com.elvania.audiovideomixer.Models.SongDetail;
import com.elvania.audiovideomixer.R;
import com.elvania.audiovideomixer.Utils.Utilities;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.MyViewHolder>  implements Filterable {
    /**
     * The list currently shown, which filtering replaces; mArrayList keeps the list that every
     * filter pass searches. Both point to the same list object right after construction.
     */
    ArrayList<SongDetail> songDetailsList;
    private ArrayList<SongDetail> mArrayList;
    Context mContext;
    private HashMap<String, Boolean> hashMapSelectedSong;
    private LinearLayout seekbar_container;
    private TextView start_time1, end_time1;
    /**
     * Passed unchanged to AudioActivity.setSelectedURI as the operation argument.
     */
    String operation = "single";
    /**
     * The selected clip range in milliseconds, shared by all rows. The seekbar listener sets both
     * values, and each bind of the expanded row puts endTime back to the full duration.
     */
    long startTime = 0, endTime;
    private final double floor = 0;
    private final double ceiling1 = 100;
    /**
     * One handler carries every polling chain started by updateProgressBar.
     */
    private final Handler mHandler = new Handler();
    Utilities utils;
    // Media Player
    public MediaPlayer mediaPlayer;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSongName, textViewArtistName;
        ImageView imageViewSongThumb;
        RelativeLayout linearLayoutItem;
        LinearLayout linearSeekLayout;
        LinearLayout linearAddAudio;
        LinearLayout linearLayoutPlay;
        Button btnPlayPause;
        public MyViewHolder(View view) {
            super(view);
            textViewSongName = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
            textViewArtistName = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName);
            imageViewSongThumb = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
            linearLayoutItem = (RelativeLayout) view.findViewById(R.id.inflate_allsong_row);
            linearSeekLayout = (LinearLayout) view.findViewById(R.id.linear_seek);
            linearAddAudio = (LinearLayout) view.findViewById(R.id.linear_add_audio);
            btnPlayPause = (Button) view.findViewById(R.id.btn_play_pause);
        }
        /**
         * Each call starts a separate polling chain, and a chain keeps reposting itself every 100
         * ms until playback passes endTime.
         */
        public void updateProgressBar() {
            mHandler.postDelayed(updateSeekBar, 100);
        }
        // Polls the playback position and pauses once it passes the selected end time
        Runnable updateSeekBar = new Runnable() {

            public void run() {
                try {

                    // For example, with endTime 30000, a poll at position 30050 pauses the player,
                    // seeks to startTime and shows the play icon. If the player throws because it
                    // is stopped or reset, the exception is swallowed and this chain ends.
                    if (mediaPlayer.getCurrentPosition() <= endTime) {
                        mHandler.postDelayed(this, 100);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            mediaPlayer.seekTo((int) startTime);
                            btnPlayPause.setBackgroundResource(R.drawable.play_audio);

                        }
                    }
                } catch (Exception e) {

                }
            }
        };

    }

    public SongsListAdapter() {
    }

    /**
     * Creates the single MediaPlayer that every row reuses. A row click stops and resets it before
     * it loads the next song.
     */
    public SongsListAdapter(Context mContext, ArrayList<SongDetail> songDetail) {
        this.mContext = mContext;
        this.songDetailsList = songDetail;
        mArrayList = songDetail;
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        hashMapSelectedSong = new HashMap<>();
        hashMapSelectedSong.put("default", false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_song, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * -200 means no row is expanded, since no adapter position is negative.
     */
    private int lastCheckedPosition = -200;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            holder.textViewArtistName.setText(songDetailsList.get(position).getAlbum_name());
            holder.textViewSongName.setText(songDetailsList.get(position).getTitle());
        } catch (Exception e) {
            holder.textViewSongName.setText("Unknown");
            holder.textViewArtistName.setText("Unknown");
        }
        // Only the selected row is expanded and wired up. The else branch collapses every other
        // row, which also clears recycled holders that were expanded before.
        if (position == lastCheckedPosition) {
            holder.linearSeekLayout.setVisibility(View.VISIBLE);
            holder.linearAddAudio.setVisibility(View.VISIBLE);
            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.selected_color));

            CrystalRangeSeekbar rangeSeekbar = holder.itemView.findViewById(R.id.rangeSeekbar);
            if (mediaPlayer != null) {
                // The seekbar spans 0 to the track duration in milliseconds. endTime is reset to
                // that duration, so after a rebind polling only stops at the end of the track
                // until the user drags the range again.
                rangeSeekbar.setMinValue((float) floor);
                rangeSeekbar.setMaxValue((float) mediaPlayer.getDuration());
                endTime = mediaPlayer.getDuration();
                holder.updateProgressBar();
            }
            // Toggles the shared player and its icon. Resuming starts another polling chain so the
            // endTime check runs again.
            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                            mediaPlayer.pause();

                        } else {
                            mediaPlayer.start();
                            holder.btnPlayPause.setBackgroundResource(R.drawable.pause_audio);
                            holder.updateProgressBar();
                        }
                    }

                }
            });


            if (mediaPlayer != null) {

                // Set again on each bind of the expanded row, so the completion callback resets
                // the icon of the holder that currently shows that row.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                    }
                });
            }


            final TextView tvMin = holder.itemView.findViewById(R.id.tv_min);
            final TextView tvMax = holder.itemView.findViewById(R.id.tv_max);
            final TextView tvDiff = holder.itemView.findViewById(R.id.tv_diff);
            // Fires while the thumbs move and updates the labels and the shared range at once. For
            // example, min 15000 and max 45000 give startTime 15000, endTime 45000 and a diff of
            // 30000 ms passed to milliSecondsToTimer.
            rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {

                    tvMin.setText(String.valueOf(utils.milliSecondsToTimer(((Number) minValue).longValue())));
                    tvMax.setText(String.valueOf(utils.milliSecondsToTimer(((Number) maxValue).longValue())));
                    startTime = ((Number) minValue).longValue();
                    endTime = ((Number) maxValue).longValue();
                    long diff = endTime - minValue.intValue();
                    tvDiff.setText(String.valueOf(utils.milliSecondsToTimer(diff)));
                }
            });
            // When a drag ends, the player jumps to the new start, so playing resumes from the
            // start of the range.
            rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {
                    Log.d("CRS=>", minValue + " : " + maxValue);
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.seekTo(minValue.intValue());
                        } catch (Exception e) {

                        }
                    }
                }
            });
        } else {
            holder.linearSeekLayout.setVisibility(View.GONE);
            holder.linearAddAudio.setVisibility(View.GONE);
            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        }

        // setDataSource only works on an idle player, so the player is stopped and reset first.
        // prepare() runs synchronously on this thread. If it fails, a toast is shown and the
        // method returns before lastCheckedPosition changes, so the old row stays expanded in its
        // bound state.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    } catch (Exception e) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                }
                try {

                    mediaPlayer.setDataSource(songDetailsList.get(position).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A song that can't be played is not selected.
                    Toast.makeText(mContext, "There appears to be some issue with this file.\n Please try with another File.", Toast.LENGTH_LONG).show();
                    return;
                }
                //notifying the data set change
                lastCheckedPosition = position;
                // Rebinds every row so the row that was expanded collapses and the newly selected
                // row expands.
                notifyItemRangeChanged(0, songDetailsList.size());
            }
        });

        // Sends title, path, operation and the current range as strings. mContext must be an
        // AudioActivity, or the cast throws ClassCastException.
        holder.linearAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AudioActivity) mContext)
                        .setSelectedURI(songDetailsList.get(position).getTitle(),
                                songDetailsList.get(position).getPath(), operation,
                                "" + startTime, "" + endTime);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songDetailsList != null ? songDetailsList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This runs on a worker thread, so the shown list changes only in publishResults.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<SongDetail> filteredList;
                // An empty query returns the full list object itself. Otherwise it keeps each song
                // whose artist, title or album contains the lowercased query; for example, "rock"
                // matches the album "Classic Rock".
                if (charString.isEmpty()) {
                    filteredList = mArrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (SongDetail androidVersion : mArrayList) {
                        if (androidVersion.getArtist().toLowerCase().contains(charString) ||
                                androidVersion.getTitle().toLowerCase().contains(charString) ||
                                androidVersion.getAlbum_name().toLowerCase().contains(charString)) {
                            filteredList.add(androidVersion);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Positions change with the new list, so the player is stopped, no row stays
                // expanded and every row is rebound.
                songDetailsList = (ArrayList<SongDetail>) filterResults.values;
                try {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();

                        }
                    }
                    lastCheckedPosition = -200;
                    notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        };
    }

}
