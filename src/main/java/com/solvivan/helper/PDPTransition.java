/*
 * Defines one transition that animates bounds, view transforms and image matrix changes at the
 * same time.
 */
package com.solvivan.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * ChangeTransform and ChangeImageTransform need API 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDPTransition extends TransitionSet {

    public PDPTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new ChangeImageTransform());
    }
}
