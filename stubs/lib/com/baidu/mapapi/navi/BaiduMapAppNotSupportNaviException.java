/*
 * Plain stand-in for the Baidu Map SDK's "no Baidu Maps app to navigate with" error (the outside service is the Baidu
 * Maps app).
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
