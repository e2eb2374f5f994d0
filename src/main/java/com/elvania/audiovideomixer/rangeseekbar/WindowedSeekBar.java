/*
 * Draws a horizontal range selector as two thumb bitmaps over a filled band, and lets the user
 * drag either thumb or, by dragging between them, the whole window. All geometry is in pixels
 * against viewWidth rather than the measured width, so setViewWidth must come before temp(), which
 * places the thumbs, and before the thumb setters. Touch handling and the setters repeat the same
 * clamping rules, which keep the thumbs on the track and at least minwindow apart. They then
 * convert both positions to percentages and hand them, with an action code, to the registered
 * SeekBarChangeListener.
 */
package com.elvania.audiovideomixer.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvania.audiovideomixer.R;

public class WindowedSeekBar extends AppCompatImageView {

    private final String TAG = this.getClass().getSimpleName();
    private final Bitmap thumbl = BitmapFactory.decodeResource(getResources(), R.drawable.seekb);
    private final Bitmap thumbr = BitmapFactory.decodeResource(getResources(), R.drawable.seekb);
    private final Paint paint = new Paint();
    /**
     * Right edge of the left thumb; the left bitmap is drawn from thumblX minus its width, so
     * thumblX equal to that width is the track start.
     */
    private int thumblX;
    /**
     * Left edge of the right thumb; its largest allowed value is viewWidth minus the right bitmap
     * width.
     */
    private int thumbrX;
    /**
     * Percent positions, 0 to 100, recomputed only by calculateThumbValue, which runs only when a
     * listener is set; window dragging reads them as limits.
     */
    private int thumb1Value;
    private int thumb2Value;
    /**
     * Distance between the touch point and the grabbed thumb edge at ACTION_DOWN, so the thumb
     * follows the finger instead of jumping to it.
     */
    private int offset;
    /**
     * Smallest pixel gap kept between the two thumbs, derived from a percentage in setMinRange.
     */
    private int minwindow = 0;
    private SeekBarChangeListener scl;
    public int viewWidth = 0;

    /**
     * 0 when no thumb is held, 1 for the left thumb, 2 for the right; 0 during a move means a
     * window drag.
     */
    private int selectedThumb;
    /**
     * Action code sent to the listener: 0 after down, 1 after move, 2 after up or cancel, and 3
     * until the first touch.
     */
    int actionVal = 3;

    public WindowedSeekBar(Context context) {
        super(context);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Grows the layout height to fit the thumb bitmap, sets the layout width to viewWidth, and
     * puts the left thumb at the track start and the right thumb at half the width. With viewWidth
     * 540 and 20-pixel thumbs, calculateThumbValue turns the right position into (270-20)*100/500
     * = 50. The view needs layout params here, so it must already sit in a layout.
     */
    private void init() {
        if (thumbl.getHeight() > getHeight())
            getLayoutParams().height = thumbl.getHeight();
        getLayoutParams().width = getWidth1();
        thumblX = thumbl.getWidth();
        thumbrX = getWidth1() /2;
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        int c = Color.parseColor("#FF362664");
        p.setAntiAlias(true);
        p.setColor(c);
        // The band runs from the left thumb's outer edge to the right thumb's outer edge, and the
        // thumbs are drawn over it.
        final Rect rect = new Rect(thumblX - thumbl.getWidth(), 0, thumbrX + thumbr.getWidth(), thumbl.getHeight());
        canvas.drawRect(rect, p);
        canvas.drawBitmap(thumbl, thumblX - thumbl.getWidth(), 0, paint);
        canvas.drawBitmap(thumbr, thumbrX, 0, paint);
        invalidate();
    }
     float dx, dy;
     float x1=0,x2=0,y1=0,y2=0;
     int seekDuration;
     @Override
    public boolean onTouchEvent(final MotionEvent event) {
         final int eventX = (int)event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit areas are the bitmaps' pixel spans, and the right one is measured with the
                // left bitmap's width. A press outside both leaves selectedThumb at 0, so the
                // following moves count as a window drag.
                if (eventX >= (thumblX - thumbl.getWidth()) && eventX <= thumblX) {
                    selectedThumb = 1;
                    offset = eventX - thumblX;
                } else if (eventX >= thumbrX && eventX <= (thumbrX + thumbl.getWidth())) {
                    selectedThumb = 2;
                    offset = thumbrX - eventX;
                }
                // Start point for the window drag; each applied shift moves it forward, so dx is
                // the step since the last shift.
                x1 = event.getX();
                y1 = event.getY();

                actionVal = 0;
                break;

            case MotionEvent.ACTION_MOVE:

                if (selectedThumb == 1) {
                    thumblX = eventX - offset;
                    if (thumblX < thumbl.getWidth())
                        thumblX = thumbl.getWidth();


                } else if (selectedThumb == 2)
                    thumbrX = eventX + offset;
                else {

                    // dragging inside the window moves both thumbs together
                    if( eventX > thumblX && eventX < thumbrX )
                    {
                        x2 = (int) event.getX();
                        y2 = (int) event.getY();
                        dx = x2 - x1;
                        dy = y2 - y1;
                        // Only mostly horizontal moves shift the window, and the direction decides
                        // which end limit applies.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (x1 < x2)
                            {

                                // The percent values come from the previous event, so a right
                                // shift is allowed only while the right value is below 100, and a
                                // left shift only while the left value is above 0.
                                if( thumb2Value < 100 ) {
                                    // The shift stops where the right thumb meets the end, so
                                    // the window keeps its width.
                                    dx = Math.min(dx, getWidth1() - thumbr.getWidth() - thumbrX);
                                    // Both thumbs move by the same dx; with viewWidth 540,
                                    // 20-pixel thumbs and thumbrX 500, a dx of 30 is cut to 20.
                                    thumblX = (int) (thumblX+dx);
                                    thumbrX = (int) (thumbrX+dx);
                                    // x1 advances only when a shift is applied; while a shift is
                                    // blocked, dx keeps growing from the old start point.
                                    x1 = x2;
                                    y1 = y2;

                                    // Same bounds as the clamp after the switch, so the window
                                    // stays on the track.
                                    if (thumbrX > (getWidth1() - thumbr.getWidth()))
                                        thumbrX = getWidth1() - thumbr.getWidth();
                                    if (thumbrX <= (thumbl.getWidth()+1+ minwindow))
                                        thumbrX = thumbl.getWidth() + 1 + minwindow;

                                    if (thumbrX <= thumblX + minwindow)
                                        thumblX = thumbrX - 1 - minwindow;
                                }
                            }
                            else
                            {
                                if( thumb1Value > 0 ) {
                                    // The left shift stops at the track start: with thumblX 30 and
                                    // a 20-pixel thumb, dx cannot go below -10.
                                    dx = Math.max(dx, thumbl.getWidth() - thumblX);
                                    thumblX = (int) (thumblX+dx);
                                    thumbrX = (int) (thumbrX+dx);
                                    x1 = x2;
                                    y1 = y2;

                                    if( thumblX < thumbl.getWidth() )
                                        thumblX = thumbl.getWidth();
                                    if( thumblX >= ( getWidth1() - ( thumbr.getWidth() + minwindow ) ) )
                                        thumblX = ( getWidth1() - ( thumbr.getWidth() + minwindow ) );
                                    if (thumblX > thumbrX - minwindow)
                                        thumbrX = thumblX + 1 + minwindow;
                                }
                            }
                        }
                    }
                }
                actionVal = 1;
                break;

            // Cancel is handled like up: the thumb is released, and the listener gets the stop
            // call before the value callback below.
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = 0;
                actionVal = 2;
                if (scl != null) {
                    scl.SeekBarStop(actionVal);
                }
                break;

            case MotionEvent.ACTION_UP:
                selectedThumb = 0;
                actionVal = 2;

                if (scl != null) {
                    scl.SeekBarStop(actionVal);
                }
                break;
        }

        // Clamp the held thumb: the right one to between left width + 1 + minwindow and viewWidth
        // minus right width, the left one to between left width and viewWidth minus right width
        // minus minwindow. If the gap drops to minwindow or less, the other thumb is pushed to
        // stay 1 + minwindow away.
        if (selectedThumb == 2 ) {
            if (thumbrX > (getWidth1() - thumbr.getWidth()))
                thumbrX = getWidth1() - thumbr.getWidth();
            if (thumbrX <= (thumbl.getWidth()+1+ minwindow))
                thumbrX = thumbl.getWidth() + 1 + minwindow;

            if (thumbrX <= thumblX + minwindow)
                thumblX = thumbrX - 1 - minwindow;
        } else if( selectedThumb == 1 ) {
            if( thumblX < thumbl.getWidth() )
                thumblX = thumbl.getWidth();
            if( thumblX >= ( getWidth1() - ( thumbr.getWidth() + minwindow ) ) )
                thumblX = ( getWidth1() - ( thumbr.getWidth() + minwindow ) );
            if (thumblX > thumbrX - minwindow)
                thumbrX = thumblX + 1 + minwindow;
        }

        invalidate();

        // Every touch event, up and cancel included, ends with a value callback; without a
        // listener the percent values are not recomputed.
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(),actionVal);
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Maps pixel positions to 0..100 over the track between the bitmaps, truncating with integer
     * math. viewWidth 540 and 20-pixel thumbs give a 500-pixel track, so thumblX 120 becomes
     * (100*100)/500 = 20 and thumbrX 270 becomes 50. The track width is the divisor, so viewWidth
     * must exceed both thumb widths together.
     */
    private void calculateThumbValue() {
        int seekDuration = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());

        thumb1Value = (int) ((thumblX - thumbl.getWidth()) * 100) / seekDuration;
        thumb2Value = (int) ((thumbrX - thumbl.getWidth()) * 100) / seekDuration;
    }

    /**
     * Converts a percentage of the track into minwindow (10 on a 500-pixel track gives 50 pixels),
     * then re-clamps the right thumb and then the left thumb, and reports the result.
     */
    public void setMinRange(double mniv) {
        seekDuration = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        minwindow = (int) (seekDuration * mniv / 100.0);

        if (thumbrX > (getWidth1() - thumbr.getWidth()))
            thumbrX = getWidth1() - thumbr.getWidth();
        if (thumbrX <= (thumbl.getWidth()+1+ minwindow))
            thumbrX = thumbl.getWidth() + 1 + minwindow;

        if (thumbrX <= thumblX + minwindow)
            thumblX = thumbrX - 1 - minwindow;

        if( thumblX < thumbl.getWidth() )
            thumblX = thumbl.getWidth();
        if( thumblX >= ( getWidth1() - ( thumbr.getWidth() + minwindow ) ) )
            thumblX = ( getWidth1() - ( thumbr.getWidth() + minwindow ) );
        if (thumblX > thumbrX - minwindow)
            thumbrX = thumblX + 1 + minwindow;

        invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), actionVal);
        }
    }

    /**
     * Places the right thumb at a percentage of the track, adding 1 below 100: on a 500-pixel
     * track with a 20-pixel left thumb, 50 becomes 51, giving 255 + 20 = 275. It is then clamped
     * and may push the left thumb.
     */
    public void setRightThumb( double val  )
    {
        if( val < 100 )
        {
            val += 1;
        }
        seekDuration = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        thumbrX = (int)( ( seekDuration * val ) / 100.0  );
        thumbrX += thumbl.getWidth();

        if( thumbrX > ( getWidth1() - thumbr.getWidth() ) )
            thumbrX = getWidth1() - thumbr.getWidth();
        if (thumbrX <= (thumbl.getWidth()+1+ minwindow))
            thumbrX = thumbl.getWidth() + + 1 + minwindow;

        if (thumbrX <= thumblX + minwindow)
            thumblX = thumbrX - 1 - minwindow;

        invalidate();
        if( scl != null )
        {
            calculateThumbValue();
            scl.SeekBarValueChanged( thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), actionVal );
        }
    }
    /**
     * Places the left thumb from a percentage, adding 1 below 100, then clamps it between the
     * track start and the right limit and pushes the right thumb if the gap is too small.
     */
    public void setLeftThumb( double val  )
    {
        if( val < 100 )
        {
            val += 1;
        }
        seekDuration = getWidth1() - (thumbl.getWidth() + thumbr.getWidth());
        thumblX = (int)( ( seekDuration * val ) / 100.0  );

        if( thumblX < thumbl.getWidth() )
            thumblX = thumbl.getWidth();
        if( thumblX >= ( getWidth1() - ( thumbr.getWidth() + minwindow ) ) )
            thumblX = ( getWidth1() - ( thumbr.getWidth() + minwindow ) );
        if (thumblX > thumbrX - minwindow)
            thumbrX = thumblX + 1 + minwindow;

        invalidate();
        if( scl != null )
        {
            calculateThumbValue();
            scl.SeekBarValueChanged( thumb1Value, thumblX, thumb2Value, thumbrX, getWidth1(), actionVal );
        }
    }

    /**
     * Width used for all geometry in place of the measured width; set it before temp() and the
     * thumb setters.
     */
    public void setViewWidth( int val )
    {
        viewWidth = val;

    }

    public int getWidth1()
    {
        return viewWidth;
    }

    /**
     * Runs init; call it once viewWidth is set and the view has layout params.
     */
    public void temp()
    {
        init();
    }
    /**
     * Receives both percentages, both pixel positions, the width in use and the action code after
     * each change, plus a stop call on touch up or cancel.
     */
    public interface SeekBarChangeListener {
        public void SeekBarValueChanged(int leftThumb, int lX, int rightThumb, int rX, int vWidth, int action);

        public void SeekBarStop(int actionVal);
    }
}
