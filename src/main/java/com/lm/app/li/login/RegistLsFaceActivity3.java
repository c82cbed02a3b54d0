/*
 * Runs the face-check step of a registration flow. Camera preview frames go to a face detector.
 * When one face sits fully inside the on-screen guide frame, the frame is turned into a JPEG,
 * cropped to a square around the face, rotated, shrunk and uploaded for comparison. The isRequest
 * flag lets only one capture be in progress at a time. Upload results reach mHandler as message
 * codes: a match chains lawyerRegister into loginApp, which stores the session and opens the main
 * screen, while code 3 opens the error screen with the same extras.
 */
package com.lm.app.li.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.LoginInfo;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.utils.FileUtils;
import com.lm.app.li.utils.PreferencesUtils;
import com.vise.face.CameraPreview;
import com.vise.face.DetectorData;
import com.vise.face.DetectorProxy;
import com.vise.face.FaceRectView;
import com.vise.face.ICameraCheckListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects intent extras carrying lawyerId, lawyerSex, mobileOrEmail, realName, idcard, password
 * and optionally reqType; onInit reads the extras bundle without a null check, so it must be
 * present.
 */
public class RegistLsFaceActivity3 extends BaseActivity {

    final String TAG = RegistLsFaceActivity3.class.getSimpleName();
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the request made from
     * onInit.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    private Bundle bundle;
    private int reqType;
    private TextView titleText;
    private LinearLayout rightView;
    private ImageView faceBgImage;
    private View scanCropView;
    private ImageView scanLine;
    private TranslateAnimation translateAnimation;

    /**
     * Guide-frame bounds, computed once from faceBgImage on the first single-face frame and reused
     * for every later frame.
     */
    private Rect faceBgRect;
    /**
     * Increased by one for each frame accepted for upload, since only single-face frames reach
     * that point.
     */
    private int findFaceNum;

    /**
     * Last single-face frame from the detector; its raw preview bytes are the source of the
     * uploaded image.
     */
    private DetectorData mDetectorData;
    /**
     * JPEG encoding of the accepted preview frame, rebuilt on each capture.
     */
    private byte[] mPreviewBuffer;
    private DetectorProxy mDetectorProxy;
    private IFaceDetector mFaceDetector;
    private CameraPreview mFace_detector_preview;
    private FaceRectView mFace_detector_face;

    /**
     * True from the moment a frame is accepted until the capture or upload fails or the activity
     * resumes; while true, new detections return early.
     */
    private boolean isRequest;

    /**
     * Either check that fails shows a toast and closes the activity, so the detector never runs
     * without permission or with a too-small camera.
     */
    private ICameraCheckListener mCameraCheckListener = new ICameraCheckListener() {
        @Override
        public void checkPermission(boolean isPromission) {
            ViseLog.i("checkPermission" + isPromission);
            if (!isPromission) {
                Toast.makeText(activity, "权限申请被拒绝，请打开权限再试！", Toast.LENGTH_SHORT).show();
                closeSelf();
            }
        }

        @Override
        public void checkPixels(long pixels, boolean isSupport) {
            ViseLog.i("checkPixels" + pixels);
            if (!isSupport) {
                Toast.makeText(activity, "手机相机像素达不到要求！", Toast.LENGTH_SHORT).show();
                closeSelf();
            }
        }
    };

    /**
     * Main data path: filters detector frames, captures one, builds the upload image, and posts
     * the server result to mHandler.
     */
    private IDataListener mDataListener = new IDataListener() {
        @Override
        public void onDetectorData(DetectorData detectorData) {
            // Frames with zero faces or more than one are ignored without touching any state.
            if (detectorData.getFacesCount() == 1) {
                mDetectorData = detectorData;
                ViseLog.i("识别数据:" + detectorData);
                Rect face = detectorData.getFaceRectList()[0];
                // The guide rect grows by 30 px on the left, right and bottom but not the top; a
                // guide spanning x 100..500 accepts faces within 70..530.
                if (faceBgRect == null) {
                    faceBgRect = new Rect();
                    faceBgImage.measure(0, 0);
                    int viewX = (int) faceBgImage.getX();
                    int viewY = (int) faceBgImage.getY();
                    int viewWidth = faceBgImage.getWidth();
                    int viewHeight = faceBgImage.getHeight();
                    getRectInScreen(faceBgImage, faceBgRect);
                    faceBgRect.left = faceBgRect.left - 30;
                    faceBgRect.right = faceBgRect.right + 30;
                    faceBgRect.bottom = faceBgRect.bottom + 30;
                }
                // The detector's face rect is compared directly with the guide rect from
                // getRectInScreen, so both are treated as the same coordinates; contains needs the
                // face fully inside.
                if (faceBgRect.contains(face)) {
                    if (isRequest) {
                        return;
                    }
                    // Set before the slow conversion and upload so frames arriving meanwhile
                    // return at the check above.
                    isRequest = true;
                    findFaceNum += detectorData.getFacesCount();
                    Camera.Size previewSize = mFace_detector_preview.getCamera().getParameters().getPreviewSize();
                    try {
                        // Preview bytes are NV21; the whole frame at preview size is encoded as
                        // JPEG at quality 100.
                        YuvImage yuvImage = new YuvImage(mDetectorData.getFaceData(), ImageFormat.NV21, previewSize.width, previewSize.height, null);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, bos);
                        mPreviewBuffer = bos.toByteArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This return leaves isRequest set, so capture starts again only when onResume
                    // clears it.
                    if (mPreviewBuffer == null || mPreviewBuffer.length == 0) {
                        return;
                    }
                    // getImage scales and crops; a null result means the crop fell outside the
                    // bitmap, so the flag is cleared to let the next frame try.
                    Bitmap bmp = getImage(mPreviewBuffer, face, previewSize.width, previewSize.height);
                    if (bmp == null) {
                        isRequest = false;
                        return;
                    }
                    // Stops the scan-line animation through mHandler while the upload runs.
                    mHandler.post(runnableUi);
                    // compressImage rotated the frame by the display orientation to crop it; this
                    // turns the crop back by the same angle.
                    bmp = rotaingImageView(-mFace_detector_preview.getDisplayOrientation(), bmp);
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(mFace_detector_preview.getCameraId(), cameraInfo);
                    Matrix matrix = new Matrix();
                    // Rotates by the sensor orientation, for example 270 gives postRotate(-90);
                    // any value not listed leaves the matrix unrotated.
                    switch (cameraInfo.orientation) {
                        case 0:
                            matrix.postRotate(0, w / 2, h / 2);
                            break;
                        case 90:
                            matrix.postRotate(-270, h / 2, w / 2);
                            break;
                        case 180:
                            matrix.postRotate(-180, w / 2, h / 2);
                            break;
                        case 270:
                            matrix.postRotate(-90, h / 2, w / 2);
                            break;
                    }
                    // Shrinks to 30 percent, so a 1280 by 1280 crop is uploaded as about 384 by
                    // 384.
                    matrix.postScale(0.3f, 0.3f);
                    Bitmap bm = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
                    File file = FileUtils.createFileWithByte(activity, bm, "avatar.jpg");
                    Map<String, Object> params = new HashMap<>();
                    params.put("lawyerId", bundle.getString("lawyerId"));
                    params.put("lawyerSex", bundle.getString("lawyerSex"));
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    String url = "http://app.example/lhims/platform/faceContact/compare";
                    // returnType 1 means a match, 2 a retryable mismatch with a server message,
                    // and 3 a result sent to the error screen; only case 2 clears isRequest, and
                    // other values send nothing.
                    XHttp.obtain().postImages(url, params, files, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            int returnType = result.getIntValue("returnType");
                            if (returnType == 1) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                            if (returnType == 2) {
                                isRequest = false;
                                Message message = new Message();
                                message.what = -1;
                                message.obj = result.getString("message");
                                mHandler.sendMessage(message);
                            }
                            if (returnType == 3) {
                                Message message = new Message();
                                message.what = 3;
                                message.obj = result.getString("message");
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            isRequest = false;
                            Message message = new Message();
                            message.what = -1;
                            message.obj = error;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        }
    };

    /**
     * Posted through mHandler when a frame is captured, freezing the scan line during the upload.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            scanLine.clearAnimation();
        }
    };

    /**
     * Restarts the scan line; the -1 branch and onResume start the same animation directly.
     */
    Runnable runnableReset = new Runnable() {
        @Override
        public void run() {
            //更新界面
            scanLine.startAnimation(translateAnimation);
        }
    };


    /**
     * Created during activity construction with no Looper argument, so it delivers on that thread;
     * codes are 1 for a match, -1 to show an error and resume scanning, 3 to open the error
     * screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("人脸识别成功");
                    lawyerRegister();
                    break;

                case -1:
                    String errorMsg1 = (String) msg.obj;
                    showToast(errorMsg1);
                    scanLine.startAnimation(translateAnimation);
                    break;
                // isRequest stays true here, so this screen stops capturing until it resumes after
                // the error screen.
                case 3:
                    String errorMsg3 = (String) msg.obj;
                    showToast(errorMsg3);
                    Intent intent = new Intent(activity, RegistLsFaceErrorActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

            }
        }
    };

    /**
     * 律师注册
     */
    public void lawyerRegister() {
        // Runs only after a match; identity fields come from the extras bundle. On dataStatus 1
        // the progress dialog stays open, because loginApp dismisses it.
        Map<String, Object> params = new HashMap<>();
        params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));
        params.put("realName", bundle.getString("realName"));
        params.put("idcard", bundle.getString("idcard"));

        showProgress();
        String url = "http://app.example/lhims/platform/user/lawyerRegisterApp";
        XHttp.obtain().post(url, params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int status = json.getIntValue("dataStatus");
                if (status == 1) {
                    loginApp();
                } else {
                    dismissProgress();
                    String msg = json.getString("message");
                    showToast(msg);
                }
            }

            @Override
            public void onFailed(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    /**
     * 注册成功后登录
     */
    public void loginApp() {
        // Final because the callback reads the same credentials back to store them after a
        // successful login.
        final Map<String, Object> params = new HashMap<>();
        params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));
        params.put("password", bundle.getString("password"));

        String url = "http://app.example/lhims/platform/login/loginApp";
        XHttp.obtain().post(url, params, new HttpCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                dismissProgress();
                String token = info.getToken();
                UserInfo userInfo = info.getUser();

                // Token, credentials and user object are stored before MainActivity opens, and
                // this activity then closes itself.
                PreferencesUtils.put("token", token);
                PreferencesUtils.put("mobileOrEmail", (String) params.get("mobileOrEmail"));
                PreferencesUtils.put("password", (String) params.get("password"));
                PreferencesUtils.putObject("userInfo", userInfo);

                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                closeSelf();

            }

            @Override
            public void onFailed(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout holding the preview, face-rect overlay, guide image and scan line used below.
        return R.layout.activity_regist_ls_face3;
    }


    @Override
    public void onInit(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        // reqType defaults to 40; only 41 changes the title to the third-step text.
        reqType = bundle.getInt("reqType", 40);

        titleText = findViewById(R.id.titleText);
        rightView = findViewById(R.id.rightView);
        faceBgImage = findViewById(R.id.face_bg_image);
        scanLine = findViewById(R.id.face_scan_line);
        scanCropView = findViewById(R.id.face_crop_view);
        scanLine = findViewById(R.id.face_scan_line);

        if(reqType == 41) {
            titleText.setText("认证律师(3/3)");
        }

        // Camera setup waits for permission: it runs here, from the permission result, or from
        // onResume after the user grants access in settings.
        if (!checkPermissionAllGranted()) {
            requestPermissions(MY_PERMISSION_REQUEST_CODE);
        } else {
            initCameraPreview();
        }

    }

    /**
     * 初始化相机预览
     */
    protected void initCameraPreview() {
        // The face-rect view is drawn on top and made translucent so the camera preview shows
        // through it.
        mFace_detector_preview = (CameraPreview) findViewById(R.id.face_detector_preview);
        mFace_detector_face = (FaceRectView) findViewById(R.id.face_detector_face);
        mFace_detector_face.setZOrderOnTop(true);
        mFace_detector_face.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Switches between front and back cameras; it does nothing on one-camera devices or before
        // the proxy exists, and closes the camera before changing the id, then reopens it.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Camera.getNumberOfCameras() == 1) {
                    return;
                }
                if (mDetectorProxy == null) {
                    return;
                }
                mDetectorProxy.closeCamera();
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == mDetectorProxy.getCameraId()) {
                    mDetectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else {
                    mDetectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                mDetectorProxy.openCamera();
            }
        });

        mFaceDetector = new NormalFaceDetector();
        // Detection runs on the front camera with at most one face and no rectangle drawing; the
        // check and data listeners above receive its callbacks.
        mDetectorProxy = new DetectorProxy.Builder(mFace_detector_preview)
                .setCheckListener(mCameraCheckListener)
                .setFaceDetector(mFaceDetector)
                .setDataListener(mDataListener)
                .setFaceRectView(mFace_detector_face)
                .setDrawFaceRect(false)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setMaxFacesCount(1)
                .setFaceIsRect(true)
                .setFaceRectColor(Color.rgb(255, 203, 15))
                .build();


        // Moves the scan line from the top to 90 percent of the parent's height in 12 seconds,
        // restarting from the top forever.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);// 创建位移动画
        translateAnimation.setDuration(12000);
        translateAnimation.setRepeatCount(Animation.INFINITE);// 无限循环
        translateAnimation.setRepeatMode(Animation.RESTART);// 动画重启
        scanLine.startAnimation(translateAnimation);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 保持屏幕常亮
        Window window = getWindow();
        // Keeps the screen on between onStart and onStop while the user holds still for capture.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the preview here if permission was granted in settings while this screen was
        // away.
        if (checkPermissionAllGranted() && mDetectorProxy == null) {
            initCameraPreview();
        }
        if (mDetectorProxy != null) {
            // Restarts detection and clears isRequest so a return from the error screen or a
            // resume after an upload can capture again.
            mDetectorProxy.detector();
            //从识别失败页面返回后重新识别
            isRequest = false;
            scanLine.startAnimation(translateAnimation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDetectorProxy != null) {
            // Releases the detector while paused; onResume calls detector() again.
            mDetectorProxy.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 回调获取权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission opens the settings dialog; full consent builds the preview and
        // starts detection at once.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                initCameraPreview();
                if (mDetectorProxy != null) {
                    mDetectorProxy.detector();
                }
            } else {
                openAppDetails();
            }

        }
    }

    /**
     * The positive button opens this app's system settings page in a new task excluded from
     * recents; the negative button closes the activity.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("识别二维码、面部信息需要访问 “相机” 和 “外部存储器”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, "权限申请被拒绝，请打开权限再试！", Toast.LENGTH_SHORT).show();
                closeSelf();
            }
        });
        builder.show();
    }

    /**
     * Adds the offsets of each ancestor until reaching one whose parent is a FrameLayout. If v is
     * at (20,40) inside P1 at (0,100), and P1's parent P2 sits in a FrameLayout, the result is
     * (20,140) relative to P2. Width and height stay those of v.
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
            View vother = (View) parent;
            parent = vother.getParent();
            if (parent instanceof FrameLayout) {
                break;
            }
            rect.left += vother.getLeft();
            rect.top += vother.getTop();
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }
    }

    /**
     * Receives the preview width and height as screenWidth and screenHeight. For a 1280 by 720
     * JPEG, the landscape branch picks max(1280/720, 720/1280) = 1.78, giving 2275 by 1280. The
     * short side then equals the long preview side before the crop.
     */
    private Bitmap getImage(byte[] data, Rect faceRect, float screenWidth, float screenHeight) {
        //1.压缩图片
        // 解析数据，并压缩到规定内存
        BitmapFactory.Options otps = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, otps);
        int w = otps.outWidth;
        int h = otps.outHeight;

        float scale = 1.0f;
        if (w < h) {
            scale = screenWidth / w;
            float scaleH = screenHeight / h;
            if (scaleH > scale) {
                scale = scaleH;
            }
        } else {
            scale = screenWidth / h;
            float scaleH = screenHeight / w;
            if (scaleH > scale) {
                scale = scaleH;
            }
        }
        int newWidth = (int) (w * scale);
        int newHeight = (int) (h * scale);
        bitmap = scaleImage(bitmap, newWidth, newHeight);

        //2.裁剪人脸
        int bitmapSize = 1536;

        return compressImage(bitmap, faceRect, bitmapSize);
    }

    /**
     * 裁剪图片
     *
     * @param bitmap 原图
     * @return 裁剪后图像
     */
    private Bitmap compressImage(Bitmap bitmap, Rect faceRect, int targetwidth) {
        // Rotates by the display orientation, then maps the face top and bottom onto the rotated
        // bitmap with scrScale.
        Bitmap bitmapTmp = bitmap;
        if (mFace_detector_preview != null) {
            bitmapTmp = rotaingImageView(mFace_detector_preview.getDisplayOrientation(), bitmap);
        }
        float scrScale = (float) bitmapTmp.getHeight() / (float) XDensityUtils.getScreenHeight();
        // Builds a full-width band centred on the face whose height equals the width. With width
        // 1280, scrScale 1.1375 and face 600..1000, it maps to 682..1137; padding (1280-455)/2 =
        // 412 gives rows 270..1549. With no face rect, a centred square is used. The passed Rect,
        // here the detector's own array element, is changed in place.
        if (faceRect.right > 0) {
            int rectHeight = (int) (faceRect.top * scrScale);
            int rectWidth = (int) (faceRect.bottom * scrScale);
            faceRect.left = 0;
            faceRect.right = bitmapTmp.getWidth();
            faceRect.top = rectHeight - (bitmapTmp.getWidth() - (rectWidth - rectHeight)) / 2;
            faceRect.bottom = rectWidth + (bitmapTmp.getWidth() - (rectWidth - rectHeight)) / 2;
        } else {
            faceRect.left = 0;
            faceRect.right = bitmapTmp.getWidth();
            faceRect.top = (bitmapTmp.getHeight() - bitmapTmp.getWidth()) / 2;
            faceRect.bottom = (bitmapTmp.getHeight() - bitmapTmp.getWidth()) / 2 + bitmapTmp.getWidth();
        }
        Bitmap scale = null;
        // A band that runs past the bitmap edges makes createBitmap throw, and the method then
        // returns null.
        try {
            scale = Bitmap.createBitmap(bitmapTmp, faceRect.left, faceRect.top, faceRect.right - faceRect.left, faceRect.bottom - faceRect.top);
        } catch (Exception e) {
            scale = null;
        }
        // The input and rotated bitmaps are both recycled, so callers must use only the returned
        // crop.
        if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
            bitmapTmp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scale;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 原图
     * @param dst_w  目标宽度
     * @param dst_h  目标高度
     * @return 缩放后的图片
     */
    private Bitmap scaleImage(Bitmap bitmap, int dst_w, int dst_h) {
        // Scales width and height separately, so the aspect ratio can change; a null input returns
        // null. The source is recycled after scaling.
        if (null == bitmap) {
            return null;
        }
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
        if (bitmap != null & !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return dstbmp;
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Rotating by anything other than a multiple of 90 enlarges the bounds; the source is
        // recycled only when a new bitmap comes back, so callers keep just the return value.
        matrix.postRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

}
