/*
 * Plain stand-in for the Baidu Map SDK's my-location layer settings (the outside service is Baidu's map; nothing is
 * drawn, so the settings are accepted).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
