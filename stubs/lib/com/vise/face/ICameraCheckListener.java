/*
 * Plain stand-in for ViseFace's camera check callback: told by DetectorProxy.openCamera (on the calling thread)
 * whether the camera could be opened, then the preview's pixel count and whether it is enough for detection.
 */
package com.vise.face;

public interface ICameraCheckListener {

    void checkPermission(boolean isPermission);

    void checkPixels(long pixels, boolean isSupport);
}
