/*
 * Plain stand-in for the Baidu Location SDK's options (the device's location service is the source): whether GPS may
 * be used. The coordinate type and scan span are accepted (see LocationClient).
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
