/*
 * Plain stand-in for the Baidu Map SDK's marker image factory (the outside service is Baidu's map; nothing is drawn).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
