/*
 * Plain stand-in for the Baidu Map SDK's map overlay (the outside service is Baidu's map): something added to a
 * BaiduMap from OverlayOptions.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
