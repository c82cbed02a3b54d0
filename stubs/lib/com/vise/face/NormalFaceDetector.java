/*
 * Plain stand-in for ViseFace's detector built on the platform face detector (android.media.FaceDetector is the
 * device here): the NV21 frame becomes a half-size RGB_565 Bitmap turned as it shows on the screen, FaceDetector finds
 * the faces, and each face (eye midpoint m, eye distance d) becomes the rect from (m.x - d, m.y - d) to
 * (m.x + d, m.y + 1.5 d), scaled to the CameraPreview's size.
 * The type parameter only exists because the app writes `new NormalFaceDetector<>()`.
 */
package com.vise.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

public class NormalFaceDetector<T> implements IFaceDetector {

    @Override
    public DetectorData detectFaces(byte[] frame, int frameWidth, int frameHeight, int orientation, boolean mirror,
                                    int viewWidth, int viewHeight, int maxFacesCount) {
        int halfWidth = frameWidth / 2;
        int halfHeight = frameHeight / 2;
        boolean turned = orientation == 90 || orientation == 270;
        // FaceDetector wants an even width
        int width = (turned ? halfHeight : halfWidth) & ~1;
        int height = turned ? halfWidth : halfHeight;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // back from the screen picture to the (mirrored) frame: the preview is mirrored first, then turned
                int fx;
                int fy;
                switch (orientation) {
                    case 90:
                        fx = y;
                        fy = halfHeight - 1 - x;
                        break;
                    case 180:
                        fx = halfWidth - 1 - x;
                        fy = halfHeight - 1 - y;
                        break;
                    case 270:
                        fx = halfWidth - 1 - y;
                        fy = x;
                        break;
                    default:
                        fx = x;
                        fy = y;
                        break;
                }
                if (mirror) {
                    fx = halfWidth - 1 - fx;
                }
                pixels[y * width + x] = nv21ToRgb(frame, frameWidth, frameHeight, fx * 2, fy * 2);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        FaceDetector.Face[] faces = new FaceDetector.Face[maxFacesCount];
        int count = new FaceDetector(width, height, maxFacesCount).findFaces(bitmap, faces);
        bitmap.recycle();

        float scaleX = viewWidth / (float) width;
        float scaleY = viewHeight / (float) height;
        Rect[] rects = new Rect[count];
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            float d = faces[i].eyesDistance();
            rects[i] = new Rect((int) ((mid.x - d) * scaleX), (int) ((mid.y - d) * scaleY),
                    (int) ((mid.x + d) * scaleX), (int) ((mid.y + 1.5f * d) * scaleY));
        }
        return new DetectorData(count, rects, frame);
    }

    /** The colour of pixel (x, y) of an NV21 frame. */
    private static int nv21ToRgb(byte[] frame, int frameWidth, int frameHeight, int x, int y) {
        int luma = frame[y * frameWidth + x] & 0xff;
        int uv = frameWidth * frameHeight + (y >> 1) * frameWidth + (x & ~1);
        int v = (frame[uv] & 0xff) - 128;
        int u = (frame[uv + 1] & 0xff) - 128;
        int r = clamp(luma + 1.402f * v);
        int g = clamp(luma - 0.344f * u - 0.714f * v);
        int b = clamp(luma + 1.772f * u);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
