/*
 * Plain stand-in for ViseFace's face-frame overlay: a SurfaceView laid over the camera preview. Both callers switch
 * face-frame drawing off (setDrawFaceRect(false)), so it draws nothing.
 */
package com.vise.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FaceRectView extends SurfaceView {

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
