/*
 * Callback that receives an asynchronous task's output string and error string.
 */
package com.solvivan.interfaces;

public interface AsyncResponse {
    void processFinish(String output, String error);
}
