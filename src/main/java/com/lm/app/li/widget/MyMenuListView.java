/*
 * List view that, from API level 9 on, sets over-scroll mode to never, so pulling past either end
 * shows no effect.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyMenuListView extends ListView {
	public MyMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Parsing the string form of SDK_INT gives back the same integer; setOverScrollMode first
		// appeared in API level 9.
		if (Integer.parseInt(String.valueOf(Build.VERSION.SDK_INT)) >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
}
