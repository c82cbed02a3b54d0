/*
 * First step of normal registration: the user enters a phone number or email, asks for a
 * verification code, then submits the code. Asking posts to registerSendSMS and, on success,
 * starts a countdown on getCodeBtn in which runnableCode reposts itself through handler once a
 * second. onDestroy removes pending posts. Submitting posts the account and code to
 * userRegisterStep1. Status 1 opens RegistPsdActivity with type "1" and the account; status 5
 * shows the server message in a dialog and opens the same screen only if the user taps 继续.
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
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类：生成验证码 - 1
 */
public class RegistPhoneActivity extends BaseActivity {

    //输入框
    private EditText vCodeEdit;
    private EditText vPsdEdit;
    //获取验证码按钮
    private TextView getCodeBtn;

    public void onInit(Bundle savedInstanceState) {
        //绑定输入框
        vCodeEdit = findViewById(R.id.regist_vcode_edit);
        vPsdEdit = findViewById(R.id.regist_vpsd_edit);
        getCodeBtn = findViewById(R.id.getcode_btn);
    }

    //方法：点击获取验证码
    public void onGetVerifyClick(View v) {
        Map<String, Object> params = new HashMap<>();
        // Type "1" is sent with both requests and forwarded to the password screen as the "type"
        // extra.
        params.put("type", "1");
        //手机号或者邮箱
        String vCodeStr = vCodeEdit.getText().toString();
        // Only emptiness is checked; whether the text is a phone number or an email is left to the
        // server.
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
                // The countdown starts only on status 1, so after a failure the button stays
                // enabled for an immediate retry.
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
     * Seconds left in the countdown; it lives across ticks and is reset to 60 when the countdown
     * ends.
     */
    int timeout = 60;
    /**
     * Handler() binds to the looper of the thread that builds the activity, so the ticks run on
     * the main thread and may touch views.
     */
    Handler handler = new Handler();
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before display, so the first tick shows 59s at once. The
            // tick that reaches 0 comes 59 seconds after the tap: one immediate post, then 59
            // one-second delays.
            timeout--;
            getCodeBtn.setText("重新发送(" + timeout + "s)");
            // Disabling the button on every tick keeps it from being tapped again while the
            // countdown runs.
            getCodeBtn.setEnabled(false);
            if (timeout == 0) {
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
                timeout = 60;
            } else {
                // The runnable reschedules itself until timeout hits 0; nothing else stops it
                // except onDestroy.
                handler.postDelayed(runnableCode, 1000);
            }
        }
    };


    //方法：点击下一步
    public void onNextClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        //手机号或者邮箱
        String vCode = vCodeEdit.getText().toString();
        if (vCode.length() <= 0) {
            showToast("请输入手机号或邮箱");
            return;
        }
        // The account is read again from the field at submit time, so it is whatever the field
        // holds now, not necessarily the one the code was sent to.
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
                //注册|已存在的
                if (dataStatus == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("mobileOrEmail", vCode);
                    intent.putExtras(bundle);
                    intent.setClass(RegistPhoneActivity.this, RegistPsdActivity.class);
                    startActivity(intent);
                } else if (dataStatus == 5) {
                    //确认后继续设置密码
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Status 5: the server message goes in a confirm dialog. 继续 opens the password
                    // screen with the same extras as status 1, and 取消 just closes the dialog.
                    builder.setMessage(message);
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            bundle.putString("mobileOrEmail", vCode);
                            intent.putExtras(bundle);
                            intent.setClass(RegistPhoneActivity.this, RegistPsdActivity.class);
                            startActivity(intent);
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

    public int getLayoutId() {
        return R.layout.activity_regist_phone;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the countdown stops updating the button once the activity
        // is destroyed.
        handler.removeCallbacks(runnableCode);
        super.onDestroy();
    }
}
