/*
 * Hosts a ZBar camera scanner in a lazily loaded fragment and turns decoded codes into navigation
 * to lawyer or law-office detail screens. lazyLoad posts runnableScan, which waits until
 * mQRCodeView exists, shows it and then has mHandler start the camera, scan frame and recognition.
 * The delegate set in onViewCreated handles each result by trying, in order, an encrypted data=
 * URL, a URL carrying an id= parameter, and a bare alphanumeric string; when none applies,
 * recognition is restarted. stopLoad cancels any pending start and then shuts the scanner down.
 */
package com.lm.app.li.discern;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.contrast.LazyLoadFragment;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.utils.ToolAES;
import com.youth.xframe.utils.log.XLog;

/**
 * 二维码识别
 */
public class QrcodeFragment extends LazyLoadFragment {

    static final String TAG = "QrcodeFragment";
    private QRCodeView mQRCodeView;
    //预览布局
    private LinearLayout surfaceLayout;

    /**
     * Handles only message 1, which runnableScan sends; it starts the camera, draws the scan
     * rectangle and begins recognition, in that order, on the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mQRCodeView.startCamera();
                mQRCodeView.showScanRect();
                mQRCodeView.startSpot();
            }
        }
    };

    /**
     * Retries every 500 ms until onViewCreated has set mQRCodeView, so a lazyLoad that arrives
     * before the view exists still starts the scanner later.
     */
    private Runnable runnableScan = new Runnable() {
        @Override
        public void run() {
            if (mQRCodeView != null) {
                //显示预览布局
                mQRCodeView.setVisibility(View.VISIBLE);
                // The camera is started 200 ms after the view is shown; if stopLoad runs in
                // between, removeCallbacksAndMessages cancels both this message and any pending
                // retry.
                mHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                mHandler.postDelayed(runnableScan, 500);
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_qrcode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //预览布局
        surfaceLayout = (LinearLayout) findViewById(R.id.surfaceLayout);
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        // Each success vibrates for 200 ms. Every branch that opens a detail screen returns at
        // once, so only the fall-through at the end calls startSpot again.
        mQRCodeView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                Log.i(TAG, "result:" + result);
                Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
                if (Patterns.WEB_URL.matcher(result).matches()) {
                    if (result.contains("http") && result.contains("data=")){
                        try {
                            // Takes everything after the last data=. For example,
                            // ...?data=ab%2Bcd%3D%3D yields ab%2Bcd%3D%3D, which the replacements
                            // below turn into ab+cd== before Base64 decoding.
                            String tempAdd = result.substring(result.lastIndexOf("data=") + "data=".length(), result.length());
                            // Only these eight percent escapes are decoded by hand, in this order,
                            // and any other escape is left as written.
                            tempAdd = tempAdd.replaceAll("%2B","+");
                            tempAdd = tempAdd.replaceAll("%3D","=");
                            tempAdd = tempAdd.replaceAll("%20"," ");
                            tempAdd = tempAdd.replaceAll("%2F", "/");
                            tempAdd = tempAdd.replaceAll("%3F", "?");
                            tempAdd = tempAdd.replaceAll("%25", "%");
                            tempAdd = tempAdd.replaceAll("%23", "#");
                            tempAdd = tempAdd.replaceAll("%26", "&");
                            byte decodeBase64[] = Base64.decode(tempAdd, Base64.DEFAULT);
                            // The Base64 payload is decrypted with the key decoded from
                            // ToolAES.KEY_BASE64, and the plaintext is read with the platform
                            // default charset.
                            byte decodeValue[] = ToolAES.decrypt(decodeBase64, Base64.decode(ToolAES.KEY_BASE64, Base64.NO_PADDING));
                            String response = new String(decodeValue);
                            XLog.d("Response Data = " + response);
                            if (response != null && response.length() > 0) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // towardsType picks the target screen, and the chosen id is passed
                                // under the extra key ids. Any other value, or an exception
                                // anywhere in this block, falls through to the id= check below.
                                String towardsType = jsonObject.getString("towardsType");
                                if (towardsType.equals("lawyerCardDetail")) {
                                    //进入律师详情
                                    String lawyerId = jsonObject.getString("lawyerId");
                                    Intent intent = new Intent(activity, LsInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ids",lawyerId);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    return;
                                } else if (towardsType.equals("lawOfficeCard")) {
                                    //进入律所详情
                                    String lawOfficeId = jsonObject.getString("lawOfficeId");
                                    Intent intent = new Intent(activity, FirmInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ids",lawOfficeId);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    return;
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (result.contains("xkyw.bjsf.gov.cn") && result.contains("id=")) {
                        //进入律师详情
                        int start = result.lastIndexOf("id=") + 3, end = result.indexOf("&", start);
                        String lawyerId = result.substring(start, end < 0 ? result.length() : end);
                        Intent intent = new Intent(activity, LsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ids",lawyerId);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        return;
                    }
                }
                // A result made only of ASCII letters and digits, such as AB12, is used directly
                // as a lawyer id; a result with spaces or punctuation does not match.
                if (result != null && result.matches("[A-Za-z0-9]+")) {
                    //进入律师详情
                    Intent intent = new Intent(activity, LsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ids", result);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    return;
                }
                // Nothing matched, so recognition resumes for the next code.
                mQRCodeView.startSpot();
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                Log.e(TAG, "打开相机出错");
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Starts the poll-and-start sequence through runnableScan.
        mHandler.post(runnableScan);
    }

    @Override
    protected void stopLoad() {
        //取消未执行的打开相机
        mHandler.removeCallbacksAndMessages(null);
        //停止识别
        mQRCodeView.stopSpot();
        //关闭摄像头预览
        mQRCodeView.stopCamera();
        //隐藏预览布局
        mQRCodeView.setVisibility(View.GONE);
    }
}
