// Stand-in for the crystalrangeseekbar library (not served by any registry here): a two-thumb
// range bar. Dragging a thumb moves it between the bar's minimum and the other thumb and reports
// the range; releasing it reports the final range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue = 0;
    private float maxValue = 100;
    /** Thumb positions as fractions of the bar, 0 to 1. */
    private float left = 0;
    private float right = 1;
    private int dragged;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        invalidate();
        return this;
    }

    /**
     * Unlike the library, which skips a null listener, this stub calls the listener at once
     * without a null check, so passing null throws NullPointerException.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        listener.valueChanged(selected(left), selected(right));
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private Long selected(float fraction) {
        return (long) (minValue + fraction * (maxValue - minValue));
    }

    private float barWidth() {
        return Math.max(1, getWidth() - 2 * thumbRadius);
    }

    private float fractionAt(float x) {
        return Math.min(1, Math.max(0, (x - thumbRadius) / barWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float at = fractionAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(at - left) <= Math.abs(at - right) ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == 1) {
                    left = Math.min(at, right);
                } else if (dragged == 2) {
                    right = Math.max(at, left);
                }
                invalidate();
                if (changeListener != null) {
                    changeListener.valueChanged(selected(left), selected(right));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                if (finalValueListener != null) {
                    finalValueListener.finalValue(selected(left), selected(right));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, thumbRadius + barWidth(), y, paint);
        paint.setColor(Color.rgb(0x36, 0x26, 0x64));
        canvas.drawLine(thumbRadius + left * barWidth(), y, thumbRadius + right * barWidth(), y, paint);
        paint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
        canvas.drawCircle(thumbRadius + left * barWidth(), y, thumbRadius, paint);
        canvas.drawCircle(thumbRadius + right * barWidth(), y, thumbRadius, paint);
    }
}
