/*
 * Runs the first step of a password reset. The user enters a mobile number or email, asks the
 * server to send a code, then submits that code to be checked. A successful send starts a
 * countdown on the get-code button through the shared handler and runnable, and onDestroy removes
 * its pending posts. A successful check opens ResetPsdActivity with any incoming extras plus the
 * entered account. Both requests send doType "1" and show a progress indicator until their
 * callback returns.
 */
package com.lm.app.li.login;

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
 * 忘记密码 - 验证账号
 */
public class ResetVerifyActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText codeEdit;
    private TextView getCodeBtn;
    /**
     * Holds the extras this screen was started with, or null; it is reused and extended when
     * moving to the next step.
     */
    private Bundle bundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_verify;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

        nameEdit = (EditText) findViewById(R.id.reset_name_edit);
        codeEdit = (EditText) findViewById(R.id.reset_code_edit);
        getCodeBtn = (TextView) findViewById(R.id.getcode_btn);

        bundle = getIntent().getExtras();
        if (bundle != null){
            // Prefills the account field when the caller passed one; a missing key leaves the
            // field empty.
            nameEdit.setText(bundle.getString("mobileOrEmail", ""));
        }
    }

    /**
     * 获取验证码
     * @param view
     */
    public void onGetVerifyClick(View view) {
        Map<String, Object> params = new HashMap<>();
        String mobOrEmail = nameEdit.getText().toString();
        // Only an empty field is rejected; whitespace-only text is still sent to the server.
        if(mobOrEmail.length() <= 0){
            showToast("请输入手机号或邮箱");
            return;
        }
        params.put("mobileOrEmail", mobOrEmail);
        params.put("doType", "1");
        showProgress();
        XHttp.obtain()
                .post("http://www.app-server.example/lhims/platform/user/sendAuthCode", params, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        dismissProgress();
                        // getIntValue gives 0 when dataStatus is absent, which counts as failure,
                        // so no countdown starts.
                        int dataStatus = object.getIntValue("dataStatus");
                        String msg = object.getString("message");
                        // The server message is shown whether or not the send succeeded.
                        showToast(msg);
                        if (dataStatus == 1){  //成功
                            //验证码倒计时
                            handler.post(runnableCode);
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
     * Seconds left on the countdown; it is set back to 60 on reaching zero so the next send starts
     * from full.
     */
    int timeout = 60;  //即60秒后获取验证码
    Handler handler = new Handler();
    // 使用Runnable
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // Worked example: the first run takes 60 to 59 and shows "重新发送(59s)". Later runs
            // repeat one second apart until the value reaches 0, when the button is restored.
            timeout = timeout -1;
            getCodeBtn.setText("重新发送(" + timeout + "s)");
            getCodeBtn.setEnabled(false);
            // Reposting stops only at zero, so a second tap while the button is disabled cannot
            // start a parallel chain.
            if (timeout == 0){
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
                timeout = 60;
            }else{
                // 每一秒执行一次runnableCode
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 下一步
     * @param view
     */
    public void onNextClick(View view){
        Map<String, Object> params = new HashMap<>();
        params.put("doType", "1");
        String mobOrEmail = nameEdit.getText().toString();
        if(mobOrEmail.length() <= 0){
            showToast("请输入手机号或邮箱");
            return;
        }
        params.put("mobileOrEmail", mobOrEmail);

        // The code is checked only for emptiness here; its format is left to the server.
        String authCode = codeEdit.getText().toString();
        if(authCode.length() <= 0){
            showToast("请输入验证码");
            return;
        }
        params.put("authCode", authCode);
        showProgress();

        XHttp.obtain()
                .post("http://www.app-server.example/lhims/platform/user/validAuthCode", params, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        dismissProgress();
                        int dataStatus = object.getIntValue("dataStatus");
                        String msg = object.getString("message");
                        // Only dataStatus 1 moves on; otherwise the server message is shown and
                        // the user stays on this screen.
                        if (dataStatus == 1){  //成功
                            Intent intent = new Intent();
                            intent.setClass(ResetVerifyActivity.this, ResetPsdActivity.class);
                            // Creates the bundle when none arrived so the account is still passed
                            // on. Because it is the field object, a later successful tap
                            // overwrites the same key.
                            if (bundle == null){
                                bundle = new Bundle();
                            }
                            // mobOrEmail is the value read at click time, not the field's current
                            // text.
                            bundle.putString("mobileOrEmail", mobOrEmail);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else {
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

    @Override
    protected void onDestroy() {
        // Stops pending countdown posts so the runnable no longer touches the button once the
        // activity is destroyed.
        handler.removeCallbacks(runnableCode);
        super.onDestroy();
    }
}
