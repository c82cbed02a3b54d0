/*
 * Small working replacement of ViseLog for this app: the one call it makes, written to android.util.Log.
 */
package com.vise.log;

import android.util.Log;

public class ViseLog {

    private static final String TAG = "ViseLog";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
