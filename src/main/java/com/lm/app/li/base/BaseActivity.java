/*
 * Gives every screen a fixed startup order and shared helpers. onCreate stores the activity,
 * prepares PreferencesUtils and sets the layout from getLayoutId(), and only then calls onInit, so
 * subclasses can look up views and read preferences there. Login state and the H5 data parameter
 * both come from the stored token and user info. Toasts and the single, lazily built progress
 * dialog are posted with runOnUiThread so background callbacks can use them, and onDestroy closes
 * a dialog that is still showing.
 */
package com.lm.app.li.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.utils.ToolAES;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有页面的基类: 布局 + 初始化, 登录状态, H5 的 data 参数, 提示框, 权限。
 * 继承 FragmentActivity (不是 25.3.1 的 AppCompatActivity: 它把 findViewById 改成了非泛型,
 * 子类里不带强转的 findViewById 就编译不过); AppCompat 主题由 manifest 提供。
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 识别二维码、面部信息需要的权限 */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    protected Activity activity;

    private ProgressDialog progressDialog;

    public abstract int getLayoutId();

    public abstract void onInit(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        PreferencesUtils.init(getApplicationContext());
        setContentView(getLayoutId());
        onInit(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy() so its window is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    /** 是否已登录: 有 token 且有用户信息 */
    public boolean isLogin() {
        // Both conditions must hold: a stored token alone, without a readable user object, counts
        // as logged out.
        return !TextUtils.isEmpty((String) PreferencesUtils.get("token", "")) && getUserInfo() != null;
    }

    /** 当前登录用户, 未登录返回 null */
    public UserInfo getUserInfo() {
        return PreferencesUtils.getObject("userInfo", UserInfo.class);
    }

    /**
     * H5 页面的 data 参数: 参数 (加上登录用户的 token) 转 JSON, AES 加密, Base64 (NO_WRAP), 再 URL 编码。
     * 二维码扫描 (discern.QrcodeFragment) 做的是相反的过程。
     */
    public String getData(Map<String, ?> map) {
        // Copies the caller's entries into a new map, so the token is never added to the caller's
        // own map.
        Map<String, Object> params = new HashMap<String, Object>();
        if (map != null) {
            params.putAll(map);
        }
        String token = (String) PreferencesUtils.get("token", "");
        // The stored token replaces any token key the caller passed; when no token is stored, the
        // parameters go out without one.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        try {
            byte[] encrypted = ToolAES.encrypt(JSON.toJSONString(params).getBytes("UTF-8"), ToolAES.getKey());
            // URL encoding is needed because Base64 output can contain +, / and =, which would
            // otherwise be altered in a query string.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Encoding or encryption failures surface as an unchecked exception rather than an
            // empty value.
            throw new RuntimeException(e);
        }
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown for an activity that is finishing.
                if (isFinishing()) {
                    return;
                }
                // There is one dialog per activity, created on first use and then reused; calling
                // again while it is showing only changes the message.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(msg);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /** 关闭提示框并显示错误信息 */
    public void dismissProgressError(String description) {
        // Both steps are posted to the UI thread in this order, so the dialog closes before the
        // toast appears.
        dismissProgress();
        showToast(description);
    }

    public void closeSelf() {
        finish();
    }

    /** 标题栏返回按钮 (android:onClick) */
    public void closeSelf(View v) {
        closeSelf();
    }

    /** 相机和外部存储权限是否都已授予 */
    public boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            // Returns false at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 申请相机和外部存储权限, 结果由子类的 onRequestPermissionsResult 处理 */
    public void requestPermissions(int requestCode) {
        ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
    }

    public String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An unknown package and a missing version name both give an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
