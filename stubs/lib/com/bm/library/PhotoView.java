// Plain stand-in for bm-x PhotoView in this app: an ImageView; enable() (switching on
// pinch-zoom in the library) only records the switch, there is no zoom gesture.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private boolean enabled;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        enabled = true;
    }
}
