/*
 * Plain stand-in for ViseFace's face detector interface: finds the faces in one camera preview frame.
 */
package com.vise.face;

public interface IFaceDetector {

    /**
     * Finds the faces in one NV21 frame.
     *
     * @param orientation   clockwise degrees that turn the frame upright on the screen (CameraPreview.getDisplayOrientation)
     * @param mirror        true for a front camera, whose preview shows mirrored
     * @param viewWidth     width of the CameraPreview; the rects come back in its coordinates
     * @param viewHeight    height of the CameraPreview
     * @param maxFacesCount the most faces to look for
     */
    DetectorData detectFaces(byte[] frame, int frameWidth, int frameHeight, int orientation, boolean mirror,
                             int viewWidth, int viewHeight, int maxFacesCount);
}
