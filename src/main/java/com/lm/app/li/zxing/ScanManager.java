/*
 * Runs a scan loop over a back camera preview. The constructor fixes the zxing format hints,
 * onResume starts a decode thread and the scan-line animation, and initCamera opens the camera and
 * asks for one preview frame. Each frame goes to the decode thread, where it is turned to screen
 * orientation, cut to the crop view's area and decoded. The outcome comes back to the main thread,
 * which either reports a result and stops or asks for the next frame. The scanning flag and the
 * camera field gate every step, so onPause or a found code ends the loop. Image files take a
 * separate decode path with stronger hints.
 */
package com.lm.app.li.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lm.app.li.zxing.decode.DecodeFormatManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码管理：打开后置相机预览，把预览帧中识别框内的部分交给 zxing 识别，结果回调 ScanListener（主线程）。
 * 也可识别图片文件（scanningImage）。
 */
public class ScanManager implements Camera.PreviewCallback {

    // 扫描模式，见 discern.Constant
    private static final int MODE_BARCODE = 0x100;
    private static final int MODE_QRCODE = 0x200;

    private final Activity activity;
    private final View scanContainer;
    private final View scanCropView;
    private final ImageView scanLine;
    private final ScanListener listener;
    /**
     * Set once on reader in the constructor, and copied as the base for image decoding.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Used only from the decode thread for preview frames; decodeWithState relies on the hints
     * already set.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Results are posted here, so the listener and the scanning flag are only touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onResume and dropped in onPause; while it is null, preview frames are ignored and
     * image scans fall back to a one-off thread.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private int rotation;            // 预览帧转到屏幕方向需要顺时针旋转的角度
    /**
     * Checked before a frame is decoded and again before its result is delivered, so a result that
     * arrives after onPause or after another hit is dropped.
     */
    private boolean scanning;

    public ScanManager(Activity activity, View scanContainer, View scanCropView, ImageView scanLine,
                       int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;

        Collection<BarcodeFormat> formats = new ArrayList<>();
        if (scanMode == MODE_BARCODE) {
            formats.addAll(DecodeFormatManager.getBarCodeFormats());
        } else if (scanMode == MODE_QRCODE) {
            formats.addAll(DecodeFormatManager.getQrCodeFormats());
        } else {
            formats.addAll(DecodeFormatManager.getQrCodeFormats());
            formats.addAll(DecodeFormatManager.getBarCodeFormats());
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** 准备识别线程并开始扫描线动画 */
    public void onResume() {
        // Guarded so that repeated onResume calls keep a single thread.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("ScanDecode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        startLineAnimation();
    }

    /** 打开相机，在 holder 上预览并开始扫描 */
    public void initCamera(SurfaceHolder holder) {
        // Any earlier camera is released first, so calling this again does not leave a second
        // camera open.
        releaseCamera();
        try {
            // Falls back to camera 0 when no camera faces back.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Read again for the chosen id, because when no camera faces back the loop leaves info
            // holding the last camera it inspected.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            // Example: a sensor mounted at 90 with the display at 0 gives 90, and with the display
            // at 90 it gives 0. The same angle later rotates frames in decodeFrame.
            rotation = (info.orientation - displayDegrees() + 360) % 360;
            camera.setDisplayOrientation(rotation);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Releasing here leaves camera null, so reScan and requestFrame do nothing after a
            // failed open.
            releaseCamera();
            listener.scanError(new Exception("相机打开失败，请检查是否允许使用相机", e));
            return;
        }
        // Set only once the preview runs, because requestFrame needs an open camera.
        scanning = true;
        requestFrame();
    }

    /** 停止扫描并释放相机 */
    public void onPause() {
        scanning = false;
        scanLine.clearAnimation();
        releaseCamera();
        if (decodeThread != null) {
            // quit discards decode tasks still queued. A task that is already running finishes,
            // but its result is ignored because scanning is false and camera is null.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /** 识别出结果后，重新开始扫描 */
    public void reScan() {
        // Without an open camera (before initCamera, after onPause or after a failed open) there
        // is no loop to restart.
        if (camera == null) {
            return;
        }
        scanning = true;
        startLineAnimation();
        requestFrame();
    }

    /** 识别图片文件中的二维码/条形码 */
    public void scanningImage(final String path) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final Result result = decodeImage(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // An image hit also stops any preview loop; reScan restarts it.
                            scanning = false;
                            listener.scanResult(result, new Bundle());
                        } else {
                            listener.scanError(new Exception("未发现二维码/条形码"));
                        }
                    }
                });
            }
        };
        if (decodeHandler != null) {
            decodeHandler.post(task);
        } else {
            // Before onResume or after onPause there is no decode thread; decodeImage builds its
            // own reader, so it does not share reader with a running preview decode.
            new Thread(task).start();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A frame dropped here does not request another, which ends the loop.
        if (!scanning || camera == null || decodeHandler == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final int degrees = rotation;
        // For 90 or 270 the upright frame has its sides swapped, e.g. a 1280x720 preview becomes
        // 720x1280, and the crop must be measured against that.
        final boolean swap = degrees == 90 || degrees == 270;
        // Computed here on the main thread because it reads view sizes and positions.
        final Rect crop = cropRect(swap ? height : width, swap ? width : height);
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeFrame(data, width, height, degrees, crop);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onPause or another result may have come in while
                        // the decode ran.
                        if (!scanning || camera == null) {
                            return;
                        }
                        if (result != null) {
                            scanning = false;
                            scanLine.clearAnimation();
                            Bundle bundle = new Bundle();
                            bundle.putInt("width", crop.width());
                            bundle.putInt("height", crop.height());
                            listener.scanResult(result, bundle);
                        } else {
                            // A miss asks for exactly one more frame, so at most one frame is
                            // being decoded at any time.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // The one-shot callback fires once and then unregisters, so each frame must be
            // requested again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startLineAnimation() {
        // Moves the line from the top of its parent down by 90% of the parent's height over three
        // seconds, restarting from the top each time.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    private int displayDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** 识别框在（已转到屏幕方向的）预览帧中的位置 */
    private Rect cropRect(int frameWidth, int frameHeight) {
        // Scales the crop view's offset and size from container pixels to frame pixels. Example: a
        // 1080x1920 container, a 600x600 crop at (240, 600) and a 720x1280 frame give left
        // 240*720/1080=160, top 600*1280/1920=400, right 160+400=560 and bottom 400+400=800.
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();
        // Before layout these sizes are 0, so the whole frame is used instead of dividing by zero.
        if (containerWidth <= 0 || containerHeight <= 0 || scanCropView.getWidth() <= 0 || scanCropView.getHeight() <= 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        int[] containerLocation = new int[2];
        int[] cropLocation = new int[2];
        scanContainer.getLocationInWindow(containerLocation);
        scanCropView.getLocationInWindow(cropLocation);
        int left = (cropLocation[0] - containerLocation[0]) * frameWidth / containerWidth;
        int top = (cropLocation[1] - containerLocation[1]) * frameHeight / containerHeight;
        int right = left + scanCropView.getWidth() * frameWidth / containerWidth;
        int bottom = top + scanCropView.getHeight() * frameHeight / containerHeight;
        // Clamped so that a crop view reaching outside the container stays within the frame.
        Rect rect = new Rect(Math.max(0, left), Math.max(0, top), Math.min(frameWidth, right), Math.min(frameHeight, bottom));
        // A crop view lying wholly outside the container leaves an empty rect, so the whole frame
        // is used.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return rect;
    }

    /** 在识别线程中执行：取亮度数据，按屏幕方向旋转，裁出识别框后识别 */
    private Result decodeFrame(byte[] data, int width, int height, int degrees, Rect crop) {
        // Only the first width*height bytes of data, the luminance plane, are read.
        byte[] luminance = new byte[width * height];
        int outWidth = width;
        int outHeight = height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                // Each case moves (x, y) to its clockwise-rotated place. With 90 on a 4x2 frame,
                // pixel (0, 0) goes to index 0*2+1=1, which is row 0, column 1 of the 2-wide
                // result.
                switch (degrees) {
                    case 90:
                        luminance[x * height + (height - 1 - y)] = value;
                        break;
                    case 180:
                        luminance[(height - 1 - y) * width + (width - 1 - x)] = value;
                        break;
                    case 270:
                        luminance[(width - 1 - x) * height + y] = value;
                        break;
                    default:
                        luminance[y * width + x] = value;
                        break;
                }
            }
        }
        if (degrees == 90 || degrees == 270) {
            outWidth = height;
            outHeight = width;
        }
        // The crop is in rotated coordinates, matching outWidth and outHeight; false means no
        // horizontal flip.
        LuminanceSource source = new PlanarYUVLuminanceSource(luminance, outWidth, outHeight,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not.
            reader.reset();
        }
    }

    /** 在识别线程中执行：读取图片文件并识别 */
    private Result decodeImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit within 1200 pixels. Example: 4000x3000 tries 2 (2000x1500)
        // and then 4 (1000x750), which fits.
        while (options.outWidth / sampleSize > 1200 || options.outHeight / sampleSize > 1200) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are copied out first, so the bitmap can be freed before the slower decode.
        bitmap.recycle();

        // A copy, so TRY_HARDER never reaches the shared hints used for preview frames.
        Map<DecodeHintType, Object> imageHints = new EnumMap<>(DecodeHintType.class);
        imageHints.putAll(hints);
        imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // A fresh reader keeps this path apart from reader, which the decode thread may be
            // using at the same time.
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), imageHints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
