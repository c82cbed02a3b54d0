// Small working replacement of SmartRefreshLayout 1.0.x for this app: the classic footer.
// The layout keeps it but does not draw the pull, so it is a plain View.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

public class ClassicsFooter extends View {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
