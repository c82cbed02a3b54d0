/*
 * Logs the user in and links to registration and password reset. onLoginClick checks both fields
 * and posts them. On success it stores the token, the entered credentials and the user profile in
 * preferences, then opens MainActivity. The type extra, set to -1 after logout, changes both the
 * main intent flags and back navigation, so leaving this screen after logout opens a fresh home
 * screen.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 类：登录
 * type = -1：退出登录后打开（返回时重新进入首页）
 */
public class LoginActivity extends BaseActivity {

    //输入框
    private EditText nameEdit;
    private EditText psdEdit;

    /**
     * Stays 0 unless the extras say otherwise; only -1 changes behavior.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
        nameEdit = findViewById(R.id.login_name_edit);
        psdEdit = findViewById(R.id.login_psd_edit);
    }

    //方法：点击登录
    public void onLoginClick(View v) {
        final Map<String, Object> params = new HashMap<>();
        //手机号或者邮箱
        String mobileOrEmail = nameEdit.getText().toString();
        // The checks run in order, so an empty name is reported before an empty password, and no
        // request goes out.
        if (mobileOrEmail.length() <= 0) {
            showToast("请输入手机号或邮箱");
            return;
        }
        params.put("mobileOrEmail", mobileOrEmail);
        //密码
        String password = psdEdit.getText().toString();
        if (password.length() <= 0) {
            showToast("请输入密码");
            return;
        }
        params.put("password", password);

        // The progress dialog is dismissed in both callbacks.
        showProgress();
        XHttp.obtain().post("http://www.app-server.example/lhims/platform/login/loginApp", params, new HttpCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo logInfo) {
                dismissProgress();
                String token = logInfo.getToken();
                UserInfo userInfo = logInfo.getUser();

                // These are stored before openMain runs. The credentials are read from params, so
                // they match what was sent even if the fields changed during the request.
                PreferencesUtils.put("token", token);
                PreferencesUtils.put("mobileOrEmail", (String) params.get("mobileOrEmail"));
                PreferencesUtils.put("password", (String) params.get("password"));
                PreferencesUtils.putObject("userInfo", userInfo);

                //登录成功
                openMain();
            }

            @Override
            public void onFailed(String msg) {
                dismissProgress();
                showToast(msg);
            }
        });
    }

    //方法：注册
    public void onRegistClick(View v) {
        startActivity(new Intent(activity, RegistPhoneActivity.class));
    }

    //方法：律师注册
    public void onRegistLsClick(View v) {
        Intent intent = new Intent(activity, RegistLsPhoneActivity.class);
        Bundle bundle = new Bundle();
        // 40 matches the default that RegistLsFaceErrorActivity uses when reading reqType; that
        // screen switches its title only for 41.
        bundle.putInt("reqType", 40);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //方法：忘记密码
    public void onForgetClick(View v) {
        Intent intent = new Intent(activity, ResetVerifyActivity.class);
        Bundle bundle = new Bundle();
        // Passes whatever has been typed, possibly an empty string, on to the reset screen.
        bundle.putString("mobileOrEmail", nameEdit.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开首页；退出登录后（type = -1）原首页已是登出前的状态，重新创建
     */
    private void openMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        // After logout the existing task still holds the screens from before logout, so the new
        // MainActivity starts in a cleared task.
        if (type == -1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Closes the login screen so that back from the main screen does not return here.
        closeSelf();
    }

    @Override
    public void closeSelf(View v) {
        // Sends the title bar's close button through onBackPressed, so it follows the same type
        // rule as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With type -1, back opens a fresh main screen instead of only closing this one.
        if (type == -1) {
            openMain();
        } else {
            closeSelf();
        }
    }
}
