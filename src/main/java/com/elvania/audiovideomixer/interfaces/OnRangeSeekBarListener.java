/*
 * Callbacks tied to a RangeSeekBarView for thumb creation, ongoing seeking, and seek start and
 * stop, each carrying the thumb index and its value.
 */
package com.elvania.audiovideomixer.interfaces;

import com.elvania.audiovideomixer.widget.RangeSeekBarView;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
