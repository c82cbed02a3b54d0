/*
 * Plain stand-in for the Baidu Map SDK's map view (the outside service is Baidu's map; no tiles are drawn): a
 * FrameLayout whose BaiduMap keeps what the app puts on the map and shows the info window's view as a child.
 * The zoom controls and the lifecycle calls are accepted.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
