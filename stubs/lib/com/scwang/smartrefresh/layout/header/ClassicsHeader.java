// Small working replacement of SmartRefreshLayout 1.0.x for this app: the classic header.
// The layout keeps it but does not draw the pull, so it is a plain View.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {

    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
    }

    /** Whether the last refresh time would be shown. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }
}
