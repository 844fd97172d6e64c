/*
 * Android Scroller whose scroll animations run for a scaled length of time. Callers set a factor
 * with setScrollDurationFactor, and every later startScroll multiplies the requested duration by
 * it before passing it to the base Scroller.
 */
package com.solvivan.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {

    /**
     * The default of 1 leaves durations unchanged until a factor is set.
     */
    private double mScrollFactor = 1;

    public ScrollerCustomDuration(final Context context) {
        super(context);
    }

    public ScrollerCustomDuration(final Context context,
                                  final Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint("NewApi") public ScrollerCustomDuration(final Context context,
                                                          final Interpolator interpolator, final boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(final double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override public void startScroll(final int startX, final int startY, final int dx, final int dy,
                                      final int duration) {
        // The scaled value is truncated to int: 250 ms with a factor of 2.0 gives 500, and 250
        // with 0.333 gives 83.25, which becomes 83.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
