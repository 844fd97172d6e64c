package com.solvivan.interfaces;

import android.support.v4.app.Fragment;

/**
 * This is a SwitchFragmentsCallback. This helps the child fragments to switch to one another
 */
public interface SwitchFragmentsCallback {

    /**
     * It switches the next fragment to the current fragment
     *
     * @param fragment
     * @param containerResId - which container to place the fragment
     * @param extras         - pass any other data here
     */
    void switchFragment(Fragment fragment, int containerResId, Object extras);

    /**
     * It switches the next fragment to the current fragment and adds the current to the backStack
     *
     * @param fragment
     * @param containerResId - which container to place the fragment
     * @param extras         - pass any other data here
     * @param bundle - possible data to be passed
     */
    void switchFragmentAddToBackStack(Fragment fragment, int containerResId, Object extras, boolean bundle);

    /**
     * It switches the previous fragment
     *
     * @param sendBackData - pass true here if the previous fragment has data which needs to be refreshed
     */
    void popBackStack(boolean sendBackData);

    /**
     * @param fragment - It sets the fragment type which is visible on the screen
     */
    void whichFragment(Fragment fragment);
}
