/*
 * Runs a camera preview with a face detector. When a frame holds exactly one face lying inside the
 * widened on-screen box of the face outline image, it converts that frame to JPEG, then scales,
 * crops, rotates and shrinks it. It writes the result to a file and uploads it to a face search
 * service. Results come back as mHandler messages: 1 opens the detail screen, -1 and 3 show
 * dialogs, and 0 opens the camera and starts detection. isRequest gates the detector callback so
 * that only one frame is in flight, and lazyLoad and stopLoad start and stop the camera.
 */
package com.lm.app.li.discern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.contrast.LazyLoadFragment;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.utils.FileUtils;
import com.vise.face.CameraPreview;
import com.vise.face.DetectorData;
import com.vise.face.DetectorProxy;
import com.vise.face.IDataListener;
import com.vise.face.IFaceDetector;
import com.vise.face.NormalFaceDetector;
import com.vise.log.ViseLog;
import com.youth.xframe.utils.XDensityUtils;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FindFaceFragment  extends LazyLoadFragment {

    private Activity activity;

    private ImageView faceBgImage,faceLine;

    private CameraPreview faceDetectorPreview;

    private TranslateAnimation translateAnimation;

    private View faceCropView;

    private byte[] mPreviewBuffer;

    private DetectorProxy mDetectorProxy;

    private IFaceDetector mFaceDetector;

    private DetectorData mDetectorData;

    private Rect faceBgRect;

    /**
     * True while a frame is being processed or uploaded, and after stopLoad. Detector callbacks
     * return early until it is cleared again.
     */
    private boolean isRequest;

    private IDataListener mDataListener = new IDataListener() {
        @Override
        public void onDetectorData(DetectorData detectorData) {
            // Frames with zero or several faces are dropped, so mDetectorData only ever holds a
            // single-face frame.
            if (detectorData.getFacesCount() == 1) {
                mDetectorData = detectorData;
                ViseLog.i("识别数据:" + detectorData);
            } else {
                return;
            }
            Rect[] faceRects = detectorData.getFaceRectList();
            if (faceRects.length > 0) {
                Rect faceRect = faceRects[0];
                // The box is computed once, on the first single-face frame, and then reused. It is
                // widened by 30 px on the left, right and bottom but not the top; for example an
                // outline at (100,200)-(500,600) becomes (70,200)-(530,630).
                if (faceBgRect == null) {
                    faceBgRect = new Rect();
                    faceBgImage.measure(0,0);
                    getRectInScreen(faceBgImage, faceBgRect);
                    faceBgRect.left = faceBgRect.left-30;
                    faceBgRect.right = faceBgRect.right+30;
                    faceBgRect.bottom = faceBgRect.bottom+30;
                }
                // The whole face rect must lie inside the box; a face that only overlaps it is
                // ignored.
                if(!faceBgRect.contains(faceRect)){
                    return;
                }
                if(isRequest){
                    return;
                }
                // Set before the slow conversion and upload, so later callbacks stop at the check
                // above.
                isRequest = true;
                Camera.Size previewSize = faceDetectorPreview.getCamera().getParameters().getPreviewSize();
                try {
                    // The frame bytes are read as NV21 at the current preview size and compressed
                    // to JPEG at quality 100 over the full frame.
                    YuvImage image = new YuvImage(mDetectorData.getFaceData(), ImageFormat.NV21, previewSize.width, previewSize.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, stream);
                    mPreviewBuffer = stream.toByteArray();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mPreviewBuffer = null;
                }
                // Each early failure clears isRequest so that the next detected frame can retry.
                if (mPreviewBuffer == null || mPreviewBuffer.length == 0) {
                    isRequest = false;
                    return;
                }
                Bitmap bitmap = getImage(mPreviewBuffer, faceRect, previewSize.width, previewSize.height);
                if (bitmap == null) {
                    isRequest = false;
                    return;
                }
                // Posted through mHandler so that the vibration, toast and stopping of the scan
                // line run on the handler's thread.
                mHandler.post(runnableUi);
                // compressImage rotated the crop by the display orientation; the negative angle
                // turns it back.
                bitmap = rotaingImageView(-faceDetectorPreview.getDisplayOrientation(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(faceDetectorPreview.getCameraId(), cameraInfo);
                Matrix matrix = new Matrix();
                // Rotates by the camera sensor orientation, e.g. a 90 sensor rotates by -270, the
                // same as +90. Other orientation values leave the matrix without rotation.
                switch (cameraInfo.orientation) {
                    case 0:
                        matrix.postRotate(0.0f, width / 2, height / 2);
                        break;
                    case 90:
                        matrix.postRotate(-270.0f, height / 2, width / 2);
                        break;
                    case 180:
                        matrix.postRotate(-180.0f, width / 2, height / 2);
                        break;
                    case 270:
                        matrix.postRotate(-90.0f, height / 2, width / 2);
                        break;
                }
                // Shrinks the upload to 30% on each side, e.g. a 1280x1279 crop becomes about
                // 384x384.
                matrix.postScale(0.3f,0.3f);
                Bitmap head = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                        matrix, true);
                // The file is written by FileUtils under the fixed name avatar.jpg, and the upload
                // sends only this file with no extra parameters.
                File file = FileUtils.createFileWithByte(activity,head,"avatar.jpg");
                List<File> files = new ArrayList<>();
                files.add(file);
                XHttp.obtain().postImages("https://api.facesearch.example/lhims/platform/faceContact/search", null, files, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // returnType 1 posts message 1 with the response message as its payload. 2
                        // posts -1, which shows an error dialog with continue and cancel. Any
                        // other value posts 3, which shows an info dialog.
                        int code = data.getIntValue("returnType");
                        if(code==1){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = data.getString("message");
                            mHandler.sendMessage(msg);
                        }
                        if(code==2){
                            Message msg = new Message();
                            msg.what = -1;
                            msg.obj = data.getString("message");
                            mHandler.sendMessage(msg);
                        }
                        if(code!=1&&code!=2){
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = data.getString("message");
                            mHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onFailed(String errorMsg) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);

                    }
                });
            }
        }
    };

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
            showToast("数据分析中，请稍候...");
            faceLine.clearAnimation();
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips handling once the fragment is detached from its activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    // The response message string is passed on unchanged as the "ids" extra.
                    // isRequest stays set here, so detection stays gated until message 0 clears
                    // it.
                    String ids = (String) msg.obj;
                    Intent intent = new Intent(activity,LsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ids",ids);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                case -1:
                    String error = (String) msg.obj;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage(error);
                    alertDialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isRequest = false;
                            faceLine.startAnimation(translateAnimation);
                        }
                    });

                    // Cancel leaves isRequest set and the scan line stopped, so no new frame is
                    // taken until the scan is restarted.
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                    break;
                // Sent 200 ms after runnableScan shows the preview. It reopens the camera and
                // detector, then lets frames through again.
                case 0:
                    mDetectorProxy.openCamera();
                    mDetectorProxy.detector();
                    isRequest = false;
                    break;
                case 3:
                    String message = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isRequest = false;
                            faceLine.startAnimation(translateAnimation);
                        }
                    });
                    builder.show();
                    break;
            }
        }
    };

    /**
     * Retries every 500 ms until the preview view exists. It then restarts the scan line, shows
     * the preview and queues message 0.
     */
    private Runnable runnableScan = new Runnable() {
        @Override
        public void run() {
            if(faceDetectorPreview!=null){
                faceLine.startAnimation(translateAnimation);
                faceDetectorPreview.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(0,200);
            }else{
                mHandler.postDelayed(runnableScan,500);
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // Keeps the screen on while the page exists; onDestroy clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        faceBgImage = (ImageView) findViewById(R.id.face_bg_image);
        faceLine = (ImageView) findViewById(R.id.face_scan_line);
        faceCropView = findViewById(R.id.face_crop_view);
        faceLine = (ImageView) findViewById(R.id.face_scan_line);
        faceDetectorPreview = (CameraPreview) findViewById(R.id.face_detector_preview);
        mFaceDetector = new NormalFaceDetector<>();
        // The detector starts on the back camera, looks for at most one face and draws no face
        // border.
        mDetectorProxy = new DetectorProxy.Builder<>(faceDetectorPreview)
                .setFaceDetector(mFaceDetector)       //设置人脸识别类
                .setDataListener(mDataListener)       //设置结果监听器
                .setDrawFaceRect(false)       //设置是否绘制人脸边框
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)             //设置默认相机
                .setMaxFacesCount(1)          //设置最大识别人脸
                .setFaceIsRect(true)
                .setFaceRectColor(Color.rgb(0xFF,0xCB,0x0F))  //设置边框颜色
                .build();
        // Moves the scan line from the top to 90% of its parent's height over 12 s, then jumps
        // back to the top and repeats without end.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,0f,Animation.RELATIVE_TO_PARENT,0.9f);
        translateAnimation.setDuration(12000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        faceLine.startAnimation(translateAnimation);
    }

    @Override
    protected void lazyLoad() {
        // Only posts the start; the camera is opened later by runnableScan and message 0.
        mHandler.post(runnableScan);
    }

    @Override
    protected void stopLoad() {
        //暂停识别请求并关闭相机
        isRequest = true;
        // Removes a pending start and a pending message 0 so that the camera is not reopened after
        // being closed here.
        mHandler.removeCallbacks(runnableScan);
        mHandler.removeMessages(0);
        if(faceDetectorPreview!=null){
            mDetectorProxy.closeCamera();
            faceDetectorPreview.setVisibility(View.GONE);
        }
    }

    public void switchCamera(){
        //切换摄像头
        if (Camera.getNumberOfCameras() == 1) {
            return;
        }
        if (mDetectorProxy == null) {
            return;
        }
        // The camera is closed before its id changes and reopened with the other facing.
        mDetectorProxy.closeCamera();
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == mDetectorProxy.getCameraId()) {
            mDetectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mDetectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        mDetectorProxy.openCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops pending scans and results so that nothing touches the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mDetectorProxy.release();
    }

    /**
     * Fills rect with v's bounds by adding the left/top offsets of its ancestors. Size stays v's
     * own width and height.
     */
    private void getRectInScreen(View v, Rect rect) {
        int width = v.getWidth();
        int height = v.getHeight();
        rect.left = v.getLeft();
        rect.top = v.getTop();
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
        ViewParent parent = v.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            parent = parentView.getParent();
            // Climbing stops below a FrameLayout, and the ancestor whose parent is that
            // FrameLayout adds no offset. For example, v at (10,20) inside A at (5,5), whose
            // parent is a FrameLayout, gives (10,20).
            if (parent instanceof FrameLayout)
                break;
            rect.left += parentView.getLeft();
            rect.top += parentView.getTop();
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }
    }

    /**
     * Decodes the JPEG and scales it so that its longer side matches the preview's longer side.
     * For a 1280x720 frame, scale = max(1280/720, 720/1280) ≈ 1.78, giving 2275x1280.
     * compressImage then makes the square crop.
     */
    private Bitmap getImage(byte[] data, Rect rect, float pw, float ph) {
        Bitmap bitmap = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
        float scale;
        float width = newOpts.outWidth;
        float height = newOpts.outHeight;
        if (width < height) {
            scale = (pw / width > ph / height ? pw / width : ph / height);
        } else {
            scale = (pw / height > ph / width ? pw / height : ph / width);
        }
        Bitmap scaledBitmap = scaleImage(bitmap, (int) (width * scale), (int) (height * scale));
        // scaleImage has already recycled the decoded bitmap, so the isRecycled check keeps it
        // from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return compressImage(scaledBitmap, rect, 1536);
    }

    /**
     * Rotates by the display orientation, then crops a square the full width of the image. The
     * square is centred on the face's vertical span, scaled from screen height to bitmap height,
     * or on the image centre when rect.right is not positive. rect is overwritten with the crop
     * bounds.
     */
    private Bitmap compressImage(Bitmap bitmap, Rect rect, int targetWidth) {
        Bitmap tmp = bitmap;
        if (faceDetectorPreview != null) {
            tmp = rotaingImageView(faceDetectorPreview.getDisplayOrientation(), bitmap);
        }
        float scale = tmp.getHeight() / (float) XDensityUtils.getScreenHeight();
        if(rect.right>0){
            // Example: a 1280x2275 image on a 2160 px screen gives scale ≈ 1.053. A face from 800
            // to 1200 maps to 842..1263 (diff 421), and the crop becomes 413..1692.
            int top= (int) (rect.top * scale),bottom=(int) (rect.bottom * scale),diff=bottom-top;
            rect.left = 0;
            rect.right = tmp.getWidth();
            rect.top = top - (tmp.getWidth() - diff) / 2;
            rect.bottom = bottom + (tmp.getWidth() - diff) / 2;
        }else{
            rect.left = 0;
            rect.right = tmp.getWidth();
            rect.top = (tmp.getHeight() - tmp.getWidth()) / 2;
            rect.bottom = (tmp.getHeight() - tmp.getWidth()) / 2 + tmp.getWidth();
        }

        Bitmap result = null;
        try {
            // If the square reaches outside the image, createBitmap throws and null is returned;
            // the caller then clears isRequest.
            result = Bitmap.createBitmap(tmp, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        } catch (Exception ex) {
        }
        // Both the rotated copy and the input are recycled, so only the cropped result stays in
        // use.
        if (tmp != null && !tmp.isRecycled()) {
            tmp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Returns null for a null input. Otherwise it stretches the bitmap to exactly newWidth x
     * newHeight and recycles the source.
     */
    private Bitmap scaleImage(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if (bm != null & !bm.isRecycled()) {
            bm.recycle();
        }
        return newbmp;
    }

    /**
     * Rotates by angle degrees about the origin; createBitmap sizes the output to the rotated
     * bounds.
     */
    private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // createBitmap can hand back the same instance, for example at angle 0. The source is
        // recycled only when a new bitmap was made.
        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_findface;
    }
}
