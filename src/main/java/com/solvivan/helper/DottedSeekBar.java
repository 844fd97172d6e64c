package com.solvivan.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.solvivan.R;

public class DottedSeekBar extends AppCompatSeekBar {

    public DottedSeekBar(Context context) {
        super(context);
        init(null);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DottedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private int[] mDotsPositions = null;
    private Bitmap mDotBitmap = null;

    /**
     * Initialize the Seekbar
     *
     * @param attrs xml attributes of the Seekbar
     */
    private void init(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DottedSeekBar, 0, 0);
        int dotsArrayId;
        int dotsDrawableId;
        dotsArrayId = a.getResourceId(R.styleable.DottedSeekBar_dots_positions, 0);
        if (dotsArrayId != 0)
            mDotsPositions = getResources().getIntArray(dotsArrayId);
        dotsDrawableId = a.getResourceId(R.styleable.DottedSeekBar_dots_drawable, 0);
        if (dotsDrawableId != 0)
            mDotBitmap = BitmapFactory.decodeResource(getResources(), dotsDrawableId);
    }


    /**
     * Sets the dots positions for the seekbar. You can set the positions
     * in the xml with the attribute dots_positions
     *
     * @param dots dots positions
     */
    public void setDots(int[] dots) {
        mDotsPositions = dots;
        invalidate();
    }

    /**
     * Sets the dots drawable for the SeekBar. You can set it in the xml
     * with the attribute dots_drawable
     *
     * @param dotDrawable drawable resource id
     */
    public void setDotsDrawable(int dotDrawable) {
        mDotBitmap = BitmapFactory.decodeResource(getResources(), dotDrawable);
        invalidate();
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int trackLength = getMeasuredWidth();
        int dotWidth = trackLength / getMax();

        if (mDotsPositions != null && mDotsPositions.length != 0 && mDotBitmap != null) {
            for (int position : mDotsPositions) {
                canvas.drawBitmap(mDotBitmap, dotWidth * position, 0, null);
            }
        }
    }
}
