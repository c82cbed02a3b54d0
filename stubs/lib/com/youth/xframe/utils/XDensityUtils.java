// Small working replacement of XFrame's XDensityUtils for this app: screen metrics from
// Resources.getSystem().
package com.youth.xframe.utils;

import android.content.res.Resources;

public class XDensityUtils {

    /** Screen height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
