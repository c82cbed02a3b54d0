package com.lm.app.li;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** The device parts Robolectric leaves out, for the face tests: the face detector and the JPEG encoder of camera frames. */
public class Device {

    /** The platform face detector: one face in the middle of the picture, eyes a width/eyes apart. */
    @Implements(FaceDetector.class)
    public static class OneFace {
        /**
         * Static, so it is shared by every test in the JVM; DiscernTest sets it back to 6 before
         * each test. The eye distance is width / eyes, e.g. 640 / 6 ≈ 106.7 px.
         */
        public static int eyes = 6;

        @RealObject
        FaceDetector real;

        /**
         * Empty body, so the size and face limit are ignored and no detector is set up.
         */
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // Fills only faces[0] and always reports one face, whatever the bitmap shows. A
            // zero-length array would throw here.
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(faces[0], "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(faces[0], "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(faces[0], "mEyesDist", bitmap.getWidth() / (float) eyes);
            return 1;
        }
    }

    /** The platform JPEG encoder of camera frames (NV21): their grey picture. */
    @Implements(YuvImage.class)
    public static class Jpeg {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) throws Exception {
            // Only the first width*height bytes (the Y plane) are drawn. The chroma, rect and
            // quality are ignored, so the whole frame is encoded.
            BufferedImage grey = new BufferedImage(real.getWidth(), real.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            grey.getRaster().setDataElements(0, 0, real.getWidth(), real.getHeight(), real.getYuvData());
            return ImageIO.write(grey, "jpg", out);
        }
    }
}
