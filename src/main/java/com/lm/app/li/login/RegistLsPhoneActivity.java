/*
 * Runs the first step of two flows chosen by reqType: 40 (the default) starts a new account, and
 * 41 certifies the logged-in account, whose stored mobileOrEmail is filled in and locked. The user
 * first requests a code; on dataStatus 1 the button starts a 60-second countdown. The user then
 * submits the account and code. dataStatus 1, or 5 under reqType 41, moves on at once, while 5
 * otherwise asks for confirmation first. nextStep forwards the incoming bundle, with reqType, type
 * "2" and the account added, to the real-name screen for 41 or the password screen for 40.
 */
package com.lm.app.li.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类：律师注册（reqType 40）/ 认证律师（reqType 41）- 验证手机号或邮箱
 */
public class RegistLsPhoneActivity extends BaseActivity {

    //律师注册类型
    private static final String TYPE_LS = "2";

    //传递数据
    private Bundle bundle;
    /**
     * Read from extras with 40 as the default; only 41 changes behaviour in this screen.
     */
    private int reqType;

    //标题
    private TextView titleText;
    //输入框
    private EditText vCodeEdit;
    private EditText vPsdEdit;
    //获取验证码按钮
    private TextView getCodeBtn;

    @Override
    public void onInit(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        if (bundle == null) {
            // Missing extras get an empty bundle, because nextStep adds fields to it and forwards
            // it.
            bundle = new Bundle();
        }
        reqType = bundle.getInt("reqType", 40);

        titleText = findViewById(R.id.titleText);
        vCodeEdit = findViewById(R.id.regist_vcode_edit);
        vPsdEdit = findViewById(R.id.regist_vpsd_edit);
        getCodeBtn = findViewById(R.id.getcode_btn);

        if (reqType == 41) {
            //认证律师：使用当前登录的账号
            titleText.setText("认证律师(1/3)");
            // The account comes from the stored mobileOrEmail preference, and the field is
            // disabled so it cannot be edited.
            vCodeEdit.setText((String) PreferencesUtils.get("mobileOrEmail", ""));
            vCodeEdit.setEnabled(false);
        }
    }

    //方法：点击获取验证码
    public void onGetVerifyClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", TYPE_LS);
        //手机号或者邮箱
        String vCodeStr = vCodeEdit.getText().toString();
        // An empty field stops here with a toast and sends no request. A field of only spaces
        // still passes.
        if (vCodeStr.length() <= 0) {
            showToast("请输入手机号或邮箱");
            return;
        }
        params.put("mobileOrEmail", vCodeStr);

        showProgress();
        XHttp.obtain().post("http://www.platform.example/lhims/platform/user/registerSendSMS", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissProgress();
                int dataStatus = data.getIntValue("dataStatus");
                String message = data.getString("message");
                showToast(message);
                // Every reply's message is shown, but only dataStatus 1 starts the countdown.
                if (dataStatus == 1) {
                    handler.post(runnableCode);
                }
            }

            @Override
            public void onFailed(String msg) {
                dismissProgress();
                showToast(msg);
            }
        });
    }

    /**
     * Seconds left in the countdown. It is shared by every run of runnableCode and reset to 60
     * when the countdown ends.
     */
    int timeout = 60;
    Handler handler = new Handler();
    /**
     * Each run decrements the count, relabels and disables the button, and reposts itself after a
     * second. The first run shows 59s; when the count reaches 0, the button is re-enabled and the
     * count reset.
     */
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            timeout--;
            getCodeBtn.setText("重新发送(" + timeout + "s)");
            getCodeBtn.setEnabled(false);
            if (timeout == 0) {
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
                timeout = 60;
            } else {
                handler.postDelayed(runnableCode, 1000);
            }
        }
    };

    //方法：点击下一步
    public void onNextClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", TYPE_LS);
        //手机号或者邮箱
        final String vCode = vCodeEdit.getText().toString();
        if (vCode.length() <= 0) {
            showToast("请输入手机号或邮箱");
            return;
        }
        params.put("mobileOrEmail", vCode);
        //验证码
        String authCode = vPsdEdit.getText().toString();
        if (authCode.length() <= 0) {
            showToast("请输入验证码");
            return;
        }
        params.put("authCode", authCode);
        //网络请求
        showProgress();

        XHttp.obtain().post("http://www.platform.example/lhims/platform/user/userRegisterStep1", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissProgress();
                int dataStatus = data.getIntValue("dataStatus");
                String message = data.getString("message");
                // dataStatus 5 goes straight to nextStep under reqType 41 but needs the dialog
                // otherwise. Any status other than 1 or 5 only shows the message.
                if (dataStatus == 1 || (dataStatus == 5 && reqType == 41)) {
                    //认证律师：账号本来就已存在
                    nextStep(vCode);
                } else if (dataStatus == 5) {
                    //确认后继续
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nextStep(vCode);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailed(String msg) {
                dismissProgress();
                showToast(msg);
            }
        });
    }

    //下一步：注册设置密码（40）或实名认证（41，密码为已登录账号的密码）
    private void nextStep(String mobileOrEmail) {
        // The account passed in is the one checked in onNextClick. Reusing the incoming bundle
        // carries earlier extras along.
        Intent intent = new Intent();
        bundle.putInt("reqType", reqType);
        bundle.putString("type", TYPE_LS);
        bundle.putString("mobileOrEmail", mobileOrEmail);
        intent.putExtras(bundle);
        if (reqType == 41) {
            intent.setClass(activity, RegistLsRealNameActivity.class);
        } else {
            intent.setClass(activity, RegistLsPsdActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_ls_phone;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown from touching the button after the activity is destroyed.
        handler.removeCallbacks(runnableCode);
        super.onDestroy();
    }
}
