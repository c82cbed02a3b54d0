/*
 * Plain stand-in for the Baidu Map SDK's marker (the outside service is Baidu's map): a point on the map with the
 * title and z-index of its MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final String title;
    private final LatLng position;
    private final int zIndex;

    Marker(String title, LatLng position, int zIndex) {
        this.title = title;
        this.position = position;
        this.zIndex = zIndex;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }
}
