/*
 * Plain stand-in for the Baidu Location SDK's listener (the device's location service is the source): hears each
 * position fix on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
