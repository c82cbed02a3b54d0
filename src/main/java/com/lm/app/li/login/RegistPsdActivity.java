/*
 * Last step of normal registration. It checks the new password pair by the same rules as the other
 * password screens and requires the terms checkbox. It then posts type, account and password to
 * userRegisterStep2, and on status 1 passes the same map to loginApp. A successful login saves the
 * token, account, password and user info through PreferencesUtils, opens MainActivity and calls
 * closeSelf. The progress indicator stays up from the first request until the login answer or a
 * failure. Two text links open the service and privacy terms pages in WebActivity.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.LoginInfo;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.web.WebActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类：注册 - 设置密码 - 2
 */
public class RegistPsdActivity extends BaseActivity {

    //传递数据
    private Bundle bundle;

    //输入框
    private EditText psd1Edit;
    private EditText psd2Edit;
    //同意按钮
    private CheckBox tkCBox;
    //服务条款、隐私条款
    private TextView registFwBtn;
    private TextView registMzBtn;


    public void onInit(Bundle savedInstanceState) {
        //获取传递数据
        bundle = getIntent().getExtras();
        //绑定输入框
        psd1Edit = findViewById(R.id.regist_psd1_edit);
        psd2Edit = findViewById(R.id.regist_psd2_edit);
        tkCBox   = findViewById(R.id.regist_tk_cBox);
        //绑定服务条款、隐私条款
        registFwBtn = findViewById(R.id.regist_fw_btn);
        registMzBtn = findViewById(R.id.regist_mz_btn);

        //服务条款
        registFwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The StringBuffer gets a single append, so the page URL is a fixed string passed
                // as "url", with the page title as "titleStr".
                StringBuffer webUrl = new StringBuffer();
                webUrl.append("http://www.platform.example/lhims/platform/lawofficeBusiness/serviceClause");

                Intent intent = new Intent(activity, WebActivity.class);
                // This local bundle shadows the field, so the terms page receives only the URL and
                // title, not the registration extras.
                Bundle bundle = new Bundle();
                bundle.putString("url", webUrl.toString());
                bundle.putString("titleStr", "律师诚信平台服务条款");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //隐私条款
        registMzBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer webUrl = new StringBuffer();
                webUrl.append("http://www.platform.example/lhims/platform/lawofficeBusiness/privacyClause");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", webUrl.toString());
                bundle.putString("titleStr", "隐私条款");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //提交注册
    public void onRegistClick(View v){
        Map<String, Object> params = new HashMap<>();
        // Type and account come from the extras set by RegistPhoneActivity.
        params.put("type", bundle.getString("type"));
        params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));

        // Same flag pair as the other password screens: havaNumber becomes 1 and havaLetter true
        // once a digit and a letter are seen.
        int havaNumber = 0; boolean havaLetter = false;

        //密码1判断
        String psd1 = psd1Edit.getText().toString();
        if (psd1.length() <= 0) {
            showToast("请输入新密码");
            return;
        }

        for (int i=0; i < psd1.length(); i++){
            if(Character.isDigit(psd1.charAt(i))) {
                havaNumber = 1;
            }

            if(Character.isLetter(psd1.charAt(i))) {
                havaLetter = true;
            }
        }

        // Example: "a1b2c3d4" (8 chars, both kinds) passes, while "12345678" fails for lacking a
        // letter.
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

        // The password joins the map only after both checks pass; the same map is later reused as
        // the login body.
        params.put("password", psd1);

        //同意
        if (!tkCBox.isChecked()) {
            showToast("请阅读并接受《律师诚信平台服务条款》《隐私条款》");
            return;
        }

        showProgress();
        XHttp.obtain().post("http://www.platform.example/lhims/platform/user/userRegisterStep2", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // On success the progress indicator is left showing, because loginApp dismisses it
                // when the login answers.
                int dataStatus = data.getIntValue("dataStatus");
                String message = data.getString("message");
                if (dataStatus == 1) {
                    showToast(message);
                    // The login body is the registration map: type, mobileOrEmail and password.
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
        // A null map returns before any request is made.
        if (params == null) return;

        XHttp.obtain().post("http://www.platform.example/lhims/platform/login/loginApp", params, new HttpCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo logInfo) {
                dismissProgress();
                String token = logInfo.getToken();
                UserInfo userInfo = logInfo.getUser();

                // Token, account, password and user info are stored so later screens can read the
                // logged-in state.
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
        return R.layout.activity_regist_psd;
    }

}
