/*
 * Provides a ZXing-based scanner fragment that builds its camera preview SurfaceView on demand and
 * routes decoded codes to lawyer or law-office detail screens. onViewCreated creates a ScanManager
 * over the crop and scan-line views in all-formats mode and adds a SurfaceView; lazyLoad adds one
 * too whenever surfaceLayout is already set. When a surface is created, MSurfaceCallback resumes
 * the manager and opens the camera on that holder, and MScanListener then receives each result.
 * stopLoad pauses the manager and removes the preview views. A gallery image can also be scanned
 * through showPictures and onActivityResult.
 */
package com.lm.app.li.discern;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lm.app.li.R;
import com.lm.app.li.contrast.LazyLoadFragment;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.utils.ToolAES;
import com.lm.app.li.zxing.ScanListener;
import com.lm.app.li.zxing.ScanManager;
import com.lm.app.li.zxing.decode.DecodeFormatManager;
import com.lm.app.li.zxing.decode.Utils;
import com.youth.xframe.utils.log.XLog;

import java.util.Collection;

public class QrcodeFragment2 extends LazyLoadFragment {

    static final String TAG = "QrcodeFragment2";
    /**
     * Kept so that stopLoad can detach it from surfaceHolder.
     */
    private MSurfaceCallback mSurfaceCallback;
    //预览布局
    LinearLayout surfaceLayout;

    View scanContainer;
    View scanCropView;
    ImageView scanLine;
    TextView scan_hint;
    ImageView scan_image;

    /**
     * onActivityResult scans a picked image only for this request code, so showPictures must be
     * called with it.
     */
    final int PHOTOREQUESTCODE = 1111;
    private int scanMode;
    /**
     * Holder of the most recently added SurfaceView; stopLoad removes the callback from this
     * holder only.
     */
    private SurfaceHolder surfaceHolder;
    ScanManager scanManager;

    @Override
    protected int setContentView() {
        return R.layout.fragment_qrcode2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        scan_image = (ImageView) findViewById(R.id.capture_scan_image);
        scan_hint = (TextView) findViewById(R.id.capture_scan_hint);
        //预览布局
        surfaceLayout = (LinearLayout) findViewById(R.id.surfaceLayout);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        // 256: 条形码, 512: 二维码, 768: 全部
        scanMode = Constant.REQUEST_SCAN_MODE_ALL_MODE;
        // The hint text follows the mode. Because scanMode is fixed to the all-mode constant just
        // above, the third branch is the one taken.
        if (scanMode == Constant.REQUEST_SCAN_MODE_BARCODE_MODE) {
            scan_hint.setText(R.string.scan_barcode_hint);
        } else if (scanMode == Constant.REQUEST_SCAN_MODE_QRCODE_MODE) {
            scan_hint.setText(R.string.scan_qrcode_hint);
        } else if (scanMode == Constant.REQUEST_SCAN_MODE_ALL_MODE) {
            scan_hint.setText(R.string.scan_allcode_hint);
        }
        // The manager draws on these views and reports each decode or error back through
        // MScanListener.
        scanManager = new ScanManager(activity, scanContainer, scanCropView,
                scanLine, scanMode, new MScanListener());
        //添加预览
        initSurfaceView();
    }

    @Override
    protected void lazyLoad() {
        //添加预览
        if (surfaceLayout != null) {
            initSurfaceView();
        }
    }

    //添加照相预览
    public void initSurfaceView() {
        // A fresh SurfaceView is created on every call. The camera is not opened here but only
        // once surfaceCreated fires for its holder.
        SurfaceView mySurfaceView = new SurfaceView(activity);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mySurfaceView.setLayoutParams(mLayoutParams);
        surfaceLayout.addView(mySurfaceView);
        surfaceHolder = mySurfaceView.getHolder();
        mSurfaceCallback = new MSurfaceCallback();
        surfaceHolder.addCallback(mSurfaceCallback);
    }

    //扫描二维码结果
    class MScanListener implements ScanListener {

        @Override
        public void scanResult(Result rawResult, Bundle bundle) {
            //扫描完成
            String result = rawResult.getText();
            Collection<BarcodeFormat> qrCodeFormats = DecodeFormatManager.getQrCodeFormats();
            Collection<BarcodeFormat> barCodeFormats = DecodeFormatManager.getBarCodeFormats();
            // Only QR-family formats whose text is a web URL enter this branch. Barcode results
            // skip straight to the barcode check below.
            if (qrCodeFormats.contains(rawResult.getBarcodeFormat()) && Patterns.WEB_URL.matcher(result).matches()) {
                if (result.contains("http") && result.contains("data=")) {
                    String response;
                    try {
                        // Same extraction as the example above: the text after the last data= is
                        // hand-unescaped for eight percent codes, Base64-decoded and
                        // AES-decrypted.
                        String tempAdd = result.substring(result.lastIndexOf("data=") + "data=".length(), result.length());
                        tempAdd = tempAdd.replaceAll("%2B", "+");
                        tempAdd = tempAdd.replaceAll("%3D", "=");
                        tempAdd = tempAdd.replaceAll("%20", " ");
                        tempAdd = tempAdd.replaceAll("%2F", "/");
                        tempAdd = tempAdd.replaceAll("%3F", "?");
                        tempAdd = tempAdd.replaceAll("%25", "%");
                        tempAdd = tempAdd.replaceAll("%23", "#");
                        tempAdd = tempAdd.replaceAll("%26", "&");
                        byte decodeBase64[] = Base64.decode(tempAdd, Base64.DEFAULT);
                        byte decodeValue[] = ToolAES.decrypt(decodeBase64, Base64.decode(ToolAES.KEY_BASE64, Base64.NO_PADDING));
                        response = new String(decodeValue);
                        XLog.d("Response Data = " + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        scanManager.reScan();
                        return;
                    }
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // towardsType selects the screen, with the id passed under the extra key
                        // ids. An unknown value falls through to the id= check and, failing that,
                        // to reScan.
                        String towardsType = jsonObject.getString("towardsType");
                        if (towardsType.equals("lawyerCardDetail")) {
                            //进入律师详情
                            String lawyerId = jsonObject.getString("lawyerId");
                            Intent intent = new Intent(activity, LsInfoActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("ids", lawyerId);
                            intent.putExtras(extras);
                            activity.startActivity(intent);
                            return;
                        } else if (towardsType.equals("lawOfficeCard")) {
                            //进入律所详情
                            String lawOfficeId = jsonObject.getString("lawOfficeId");
                            Intent intent = new Intent(activity, FirmInfoActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("ids", lawOfficeId);
                            intent.putExtras(extras);
                            activity.startActivity(intent);
                            return;
                        }
                    }
                }
                // This check requires the exact scheme-and-host text written here. The id runs
                // from after the last id= to the next & or the end, so ...?id=A12&x=1 gives A12.
                if (result.contains("http://xkyw.bjsf.gov.cn") && result.contains("id=")) {
                    //进入律师详情
                    int start = result.lastIndexOf("id=") + 3, end = result.indexOf("&", start);
                    String lawyerId = result.substring(start, end < 0 ? result.length() : end);
                    Intent intent = new Intent(activity, LsInfoActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("ids", lawyerId);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    return;
                }
            }
            // Any barcode-format result is passed unchanged as a lawyer id, with no check on its
            // characters.
            if (barCodeFormats.contains(rawResult.getBarcodeFormat())) {
                //进入律师详情
                Intent intent = new Intent(activity, LsInfoActivity.class);
                Bundle extras = new Bundle();
                extras.putString("ids", result);
                intent.putExtras(extras);
                activity.startActivity(intent);
                return;
            }
            // Reached when nothing matched: a QR code that is not a URL, or a URL with no usable
            // payload.
            scanManager.reScan();
        }

        @Override
        public void scanError(Exception e) {
            // The exception message is shown as a long toast, and scanning is not restarted here.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    class MSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The manager is resumed before the camera is opened on this new surface; stopLoad's
            // onPause is the counterpart.
            scanManager.onResume();
            scanManager.initCamera(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    @Override
    protected void stopLoad() {
        // Pauses the manager, then detaches the callback so that later surface events from this
        // holder no longer reopen the camera, then drops the SurfaceView.
        scanManager.onPause();
        surfaceHolder.removeCallback(mSurfaceCallback);
        //移除预览
        surfaceLayout.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag added in onViewCreated.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void startScan() {
        // Calls reScan only when the manager reports it is not already scanning, which avoids
        // restarting a scan in progress.
        if (!scanManager.isScanning()) { // 如果当前不是在扫描状态
            scanManager.reScan();
        }
    }

    public void showPictures(int requestCode) {
        // Opens a picker for any image type, and the chosen item comes back to onActivityResult
        // under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    //回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        String photoPath = null;
        switch (requestCode) {
            case PHOTOREQUESTCODE:
                // 获取相册图片路径
                Uri photoUri = data.getData();
                // The file path is read from the DATA column of the returned item, and when that
                // column is null, Utils.getPath derives a path from the URI instead.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(data.getData(), projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {

                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    photoPath = cursor.getString(columnIndex);
                    if (photoPath == null) {
                        photoPath = Utils.getPath(getActivity(), photoUri);
                    }
                    scanManager.scanningImage(photoPath);
                }
                // The cursor is closed whether or not it had a first row.
                if (cursor != null) {
                    cursor.close();
                }
                break;
            default:
                break;
        }
    }
}
