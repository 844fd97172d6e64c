/*
 * Callback for horizontal scroll, vertical scroll with percentage, and single tap.
 */
package com.solvivan.interfaces;

public interface VideoGestureListener {
    void onHorizontalScroll(boolean forward);

    void onVerticalScroll(float distance, int percentage);

    void onSingleTap();
}
