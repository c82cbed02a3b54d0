/*
 * Plain stand-in for the Baidu Map SDK's map status change (the outside service is Baidu's map): the status to set.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
