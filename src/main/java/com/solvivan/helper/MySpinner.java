/*
 * A spinner that keeps its own selection listener and calls it whenever setSelection lands on the
 * requested position, even if that position was already selected.
 */
package com.solvivan.helper;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class MySpinner extends AppCompatSpinner {
    AdapterView.OnItemSelectedListener listener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position){
        super.setSelection(position);
        // The listener receives a null parent, a null view and id 0, so it can rely only on the
        // position.
        if(listener != null && position == getSelectedItemPosition()){
            //force the position to be set.
            listener.onItemSelected(null, null, position,0);
        }
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        // The listener is kept only in this field and never passed to the superclass.
        this.listener=listener;
    }
}
