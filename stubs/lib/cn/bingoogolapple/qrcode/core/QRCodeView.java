/*
 * Plain stand-in for the camera scanning view of BGAQRCode (the device is android.hardware.Camera):
 * a FrameLayout holding a SurfaceView for the camera preview. startCamera opens the camera (the back one if there is
 * one) with a preview callback. While spotting, one preview frame at a time (NV21, preview size, turned upright for a
 * portrait screen) goes to processData on a worker thread. A decoded text ends spotting and reaches the Delegate on the
 * main thread; startSpot resumes. The Delegate hears onScanQRCodeOpenCameraError when the camera can't be opened.
 */
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /** Receives the scan results. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint scanRectPaint = new Paint();
    private Delegate delegate;
    private Camera camera;
    private int displayOrientation;
    private ExecutorService worker;
    private boolean spotting;
    private boolean decoding;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanRectPaint.setStyle(Paint.Style.STROKE);
        scanRectPaint.setColor(Color.WHITE);
        scanRectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Decodes one frame of luminance bytes; null when nothing is found. Runs on the worker thread. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera (the back one if there is one) and starts its preview. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        int cameraId = count > 0 ? 0 : -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        // a device refuses the camera without the permission
        if (cameraId < 0 || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            openCameraError();
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            openCameraError();
            return;
        }
        Camera.getCameraInfo(cameraId, info);
        displayOrientation = displayOrientation(info);
        camera.setDisplayOrientation(displayOrientation);
        try {
            // the surface may not exist yet; surfaceCreated attaches it again
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException ignored) {
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "qrcode-decode");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Stops the preview and releases the camera. */
    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        worker.shutdown();
        worker = null;
        decoding = false;
    }

    /** Starts decoding the preview frames. */
    public void startSpot() {
        spotting = true;
    }

    /** Stops decoding; the preview goes on. */
    public void stopSpot() {
        spotting = false;
    }

    /** Shows the scan frame over the preview. */
    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!spotting || decoding || camera == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final boolean portrait = displayOrientation == 90 || displayOrientation == 270;
        decoding = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    if (portrait) {
                        text = processData(rotateLuminance(data, width, height), height, width);
                    } else {
                        text = processData(data, width, height);
                    }
                } finally {
                    final String result = text;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(result);
                        }
                    });
                }
            }
        });
    }

    private void onDecoded(String text) {
        decoding = false;
        if (text == null || !spotting || camera == null) {
            return;
        }
        spotting = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }

    private void openCameraError() {
        if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    /** The Y plane of an NV21 frame turned 90 degrees clockwise. */
    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }

    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scanRectShown) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, scanRectPaint);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
            }
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
