/*
 * Plain stand-in for the Baidu Map SDK's map status change factory (the outside service is Baidu's map).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
