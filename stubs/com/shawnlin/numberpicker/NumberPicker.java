// Stand-in for com.shawnlin:number-picker's NumberPicker: the framework NumberPicker does the work.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extending the framework picker means the shawnlin library's own styling attributes have no
 * effect here.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
