/*
 * Plain stand-in for the Baidu Map SDK's overlay description (the outside service is Baidu's map): makes the Overlay
 * that BaiduMap.addOverlays puts on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
