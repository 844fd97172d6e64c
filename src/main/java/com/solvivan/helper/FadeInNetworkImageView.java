/*
 * A Volley network image view that shows each loaded bitmap by fading from plain white into the
 * image over 250 milliseconds.
 */
package com.solvivan.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {
    private static final int FADE_IN_TIME_MS = 250;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // White is the first layer and the bitmap the second; startTransition fades the second
        // layer in over FADE_IN_TIME_MS, and this repeats every time a bitmap is set.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.WHITE), new BitmapDrawable(getContext().getResources(),bm)
        });
        setImageDrawable(td);
        td.startTransition(FADE_IN_TIME_MS);
    }

}
