/*
 * Plain stand-in for the Baidu Map SDK's marker image (the outside service is Baidu's map; nothing is drawn).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
