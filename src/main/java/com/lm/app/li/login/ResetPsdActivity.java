/*
 * Final step of password recovery. It takes the account from the extras, checks the new password
 * pair by the same rules as registration, and posts account and password to updatePassword. On
 * status 1 it logs in with that same map, stores the token, account, password and user info, and
 * opens MainActivity. Progress stays up across both requests until the login answers or a request
 * fails.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.LoginInfo;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类：找回用户密码 - 设置密码
 */

public class ResetPsdActivity extends BaseActivity {

    //传递数据
    private Bundle bundle;

    //输入框
    private EditText psd1Edit;
    private EditText psd2Edit;

    public void onInit(Bundle savedInstanceState) {
        //获取传递数据
        bundle = getIntent().getExtras();
        //绑定输入框
        psd1Edit = findViewById(R.id.reset_psd1_edit);
        psd2Edit = findViewById(R.id.reset_psd2_edit);
    }

    //确定（修改）
    public void onSubmitClick(View v){
        Map<String, Object> params = new HashMap<>();
        // Only the account comes from the earlier screen; unlike registration, the body carries no
        // type.
        params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));

        int havaNumber = 0; boolean havaLetter = false;

        //密码1判断
        String psd1 = psd1Edit.getText().toString();
        if (psd1.length() <= 0) {
            showToast("请输入新密码");
            return;
        }

        // The loop sets a flag on the first digit and on the first letter; other characters
        // neither help nor block.
        for (int i=0; i < psd1.length(); i++){
            if(Character.isDigit(psd1.charAt(i))) {
                havaNumber = 1;
            }

            if(Character.isLetter(psd1.charAt(i))) {
                havaLetter = true;
            }
        }

        // Example: "pass12" (6 chars) passes, "pass1" fails on length, and "password" fails for
        // lacking a digit.
        if(havaNumber == 0 || havaLetter == false || psd1.length() < 6 || psd1.length() > 18){
            showToast("请输入6-18位数字+字母的新密码");
            return;
        }

        //密码2判断
        String psd2 = psd2Edit.getText().toString();
        if (psd2.length() <= 0) {
            showToast("请输入确认密码");
            return;
        }

        if (!psd1.equals(psd2)) {
            showToast("新密码和确认密码不一致");
            return;
        }

        // The password is added only after every check passes, so a rejected attempt sends
        // nothing.
        params.put("password", psd1);

        //修改密码
        showProgress();
        XHttp.obtain().post("http://www.platform.example/lhims/platform/user/updatePassword", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                int dataStatus = data.getIntValue("dataStatus");
                String message = data.getString("message");
                if (dataStatus == 1) {
                    // On success no message is shown; the login follows at once, with progress
                    // still visible.
                    loginApp(params);
                } else {
                    dismissProgress();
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

    public void loginApp(final Map<String, Object> params) {
        if (params == null) return;

        // The login body is the reset map, so it sends only mobileOrEmail and the new password.
        XHttp.obtain().post("http://www.platform.example/lhims/platform/login/loginApp", params, new HttpCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo logInfo) {
                dismissProgress();
                String token = logInfo.getToken();
                UserInfo userInfo = logInfo.getUser();

                // These writes replace any earlier token, credentials and user info with the new
                // login's values.
                PreferencesUtils.put("token", token);
                PreferencesUtils.put("mobileOrEmail", (String) params.get("mobileOrEmail"));
                PreferencesUtils.put("password", (String) params.get("password"));
                PreferencesUtils.putObject("userInfo", userInfo);

                //登录成功
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                closeSelf();
            }

            @Override
            public void onFailed(String msg) {
                dismissProgress();
                showToast(msg);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.activity_reset_psd;
    }
}
