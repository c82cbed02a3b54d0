/*
 * Plain stand-in for ViseFace's detection result of one preview frame: the number of faces, their rects in the
 * CameraPreview's own coordinates (as the faces show on the screen) and the frame itself (NV21 bytes of the camera's
 * preview size).
 */
package com.vise.face;

import android.graphics.Rect;

import java.util.Arrays;

public class DetectorData {

    private final int facesCount;
    private final Rect[] faceRectList;
    private final byte[] faceData;

    public DetectorData(int facesCount, Rect[] faceRectList, byte[] faceData) {
        this.facesCount = facesCount;
        this.faceRectList = faceRectList;
        this.faceData = faceData;
    }

    public int getFacesCount() {
        return facesCount;
    }

    public Rect[] getFaceRectList() {
        return faceRectList;
    }

    public byte[] getFaceData() {
        return faceData;
    }

    @Override
    public String toString() {
        return "DetectorData{facesCount=" + facesCount + ", faceRectList=" + Arrays.toString(faceRectList)
                + ", faceData=" + (faceData == null ? 0 : faceData.length) + " bytes}";
    }
}
