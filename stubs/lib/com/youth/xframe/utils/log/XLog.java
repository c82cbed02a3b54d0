// Small working replacement of XFrame's XLog for this app: writes to android.util.Log.
package com.youth.xframe.utils.log;

import android.util.Log;

public class XLog {

    private static final String TAG = "XLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
