/*
 * Runnable that also reports whether its last run succeeded.
 */
package com.solvivan.interfaces;

public interface ExponentialBackoffRunnable extends Runnable{
    boolean isTaskSuccessful();
}
