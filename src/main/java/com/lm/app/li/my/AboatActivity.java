/*
 * An Android "about" screen for the app. onInit calls initView, which binds the layout's views and
 * attaches their click handlers. Four rows open fixed server pages in WebActivity, one row starts
 * a version check, a button clears the cache and confirms with a dialog, and a label shows the
 * installed version name. The version check posts to the server and compares the returned version
 * name with the installed one. If they differ, it hands off to UpdateAppUtils to show and download
 * the update.
 */
package com.lm.app.li.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.utils.CleanMessageUtil;
import com.lm.app.li.web.WebActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;

import util.UpdateAppUtils;

/**
 * 关于
 */
public class AboatActivity extends BaseActivity {

    /**
     * Each row gets its own click listener in initView; none of them keeps any state between
     * clicks.
     */
    private LinearLayout aboatJsLayout, aboatJjLayout, aboatWtLayout, aboatFkLayout, aboatUpLayout;
    private Button aboatClearBtn;
    private TextView aboatVersionTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboat;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Every view is looked up before any listener is attached, so the findViewById calls must stay
     * above the setOnClickListener calls, which would otherwise run on null fields.
     */
    private void initView() {
        aboatJsLayout = findViewById(R.id.aboat_js_layout);
        aboatJjLayout = findViewById(R.id.aboat_jj_layout);
        aboatWtLayout = findViewById(R.id.aboat_wt_layout);
        aboatFkLayout = findViewById(R.id.aboat_fk_layout);
        aboatUpLayout = findViewById(R.id.aboat_up_layout);
        aboatClearBtn = findViewById(R.id.aboat_clear_btn);
        aboatVersionTv = findViewById(R.id.aboat_version_tv);

        aboatJsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                // These static pages take no query string; the URL travels to WebActivity under
                // the key "url" and the toolbar title under "titleStr".
                sb.append("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/editionIntroduce");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","版本介绍");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        aboatJjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/platformIntroduce");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","平台简介");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        aboatWtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/publicProblemAppH5");
                HashMap param = new HashMap<>();
                // The data query value comes from getData applied to an empty map. It is
                // concatenated as-is, with no URL encoding at this point.
                sb.append("?data=" + getData(param));
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","常见问题");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        aboatFkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/userQuestionBackH5");
                HashMap param = new HashMap<>();
                // Same pattern as the common-problems row: empty parameter map, result of getData
                // appended as the data query value.
                sb.append("?data=" + getData(param));
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","用户反馈");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        aboatUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAppVersion();
            }
        });
        aboatClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs synchronously on the click, before the dialog is built, so the
                // confirmation only appears once clearAllCache has returned.
                CleanMessageUtil.clearAllCache(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("缓存清理完成");
                // The handler is empty because pressing an AlertDialog button already dismisses
                // the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        // The label is filled once, when the screen is initialised, from the installed version
        // name.
        String versionName=getVersionName(activity);
        aboatVersionTv.setText("当前版本："+versionName);
    }

    /**
     * Sends an empty parameter map. The reply arrives in exactly one of the two callbacks below.
     */
    public void checkAppVersion() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        XHttp.obtain()
                .post("http://www.lawplatform.example/lhims/platform/appVersion/checkAppVersion", paramsMap, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFailed(String msg) {
                        // A failed request only shows the message as a toast; no retry or fallback
                        // happens.
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(JSONObject appVersion) {
                        String serverApkUrl = appVersion.getString("url");
                        String serverVersion = appVersion.getString("clientVersion");
                        String updateContent = appVersion.getString("updateContent");
                        String currentVersion = getVersionName(activity);
                        // Versions are compared by exact string equality, not by order. For
                        // example, installed "1.2.0" against server "1.1.9" is not equal, so it
                        // still takes the update branch. A missing clientVersion makes getString
                        // return null, equals returns false, and the update branch is taken too.
                        if (currentVersion.equals(serverVersion)) {
                            showToast("未发现新版本");
                        } else {
                            // The server's version name, APK URL and update notes are passed into
                            // the builder, while serverVersionCode is fixed at 1. The chain does
                            // nothing until update() is called at its end.
                            UpdateAppUtils
                                    .from(activity)
                                    .checkBy(1001)
                                    .serverVersionCode(1)
                                    .serverVersionName(serverVersion)
                                    .apkPath(serverApkUrl)
                                    .showNotification(true)
                                    .updateInfo(updateContent)
                                    .downloadBy(1004)
                                    .isForce(false)
                                    .update();
                        }
                    }
                });
    }

}
