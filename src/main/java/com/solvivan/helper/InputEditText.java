package com.solvivan.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.solvivan.R;

/**
 * Created For Special Handling the Input Error Fields State.
 */

public class InputEditText extends TextInputEditText {

    /* ENG: References for Error Text.
     * HINGLISH : STATE_ERROR ke liye refrences. */
    private static final int[] STATE_ERROR = {R.attr.state_error};

    /* ENG: Boolean variable for keeping track of error.
     * HINGLISH : Boolean variable error ka track rakhne ke liye. */

    private boolean mIsError = false;

    /* ENG: Parameterised Constructor with attributes.
     * HINGLISH : Parameterised Constructor attributes ke saath. */
    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /* ENG: Parameterised Constructor with attributes and style.
     * HINGLISH : Parameterised Constructor attributes or style ke sath. */
    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /* ENG: Parameterised Constructor.
     * HINGLISH : Parameterised Constructor. */
    public InputEditText(Context context) {
        this(context, null, 0);
        init();
    }

    private void init() {
        /* ENG: Using TextWatcher for PartiCular field to setError = null.
         * HINGLISH : Particular field ke liye TextWatcher use karke setError ko null karege. */
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setError(CharSequence error) {
        mIsError = error != null;
        refreshDrawableState();
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        mIsError = error != null;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mIsError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }
        return drawableState;
    }
}
