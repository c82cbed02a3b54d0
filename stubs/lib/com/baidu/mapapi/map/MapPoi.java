/*
 * Plain stand-in for the Baidu Map SDK's point of interest (the outside service is Baidu's map; it has none).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
