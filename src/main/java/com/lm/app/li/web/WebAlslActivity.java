/*
 * Shows a lawsuit list page in a WebView, taking the start URL, an optional title and a
 * SerializableMap of base parameters from the extras. The right action is shown only on the list
 * page and opens AlslFilterActivity. When that activity returns OK, its values are merged into the
 * parameters, which getData encodes into the list URL's data query. The list is then reloaded with
 * needClearHistory set. Back presses and closeSelf(View) go back in WebView history, and close the
 * screen when there is none.
 */
package com.lm.app.li.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.SerializableMap;

import java.util.HashMap;
import java.util.Map;

public class WebAlslActivity extends BaseActivity {
    private String url = null;
    private String titleStr = null;
    private Bundle bundle;
    private Map<String, Object> params;

    protected LinearLayout rightView;

    protected TextView titleText, actionbarRight;

    protected WebView mWebView;


    /**
     * One-shot flag: set just before a filtered reload and cleared at the next history update, so
     * history is cleared once per reload.
     */
    private boolean needClearHistory;

    @Override
    public int getLayoutId() {

        return R.layout.activity_web_alsl;
    }


    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();

        bundle = getIntent().getExtras();

        url = bundle.getString("url");
        if (url == null) return;
        titleStr = bundle.getString("titleStr");
        if (titleStr != null)
            titleText.setText(titleStr);
        // These base parameters are kept so each filter result is added to them rather than
        // replacing them.
        params = ((SerializableMap) bundle.getSerializable("serMap")).getMap();
        requestUrl(url);
    }


    @SuppressLint("JavascriptInterface")
    private void initView() {

        titleText = (TextView) findViewById(R.id.titleText);
        rightView = (LinearLayout) findViewById(R.id.rightView);
        actionbarRight = (TextView) findViewById(R.id.actionbar_right);
        mWebView = (WebView) findViewById(R.id.mWebview);


        WebSettings settings = mWebView.getSettings();


        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        AndroidInterface androidInterface = new AndroidInterface(activity);
        mWebView.addJavascriptInterface(androidInterface, "AndroidInterface");

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {// 接收标题的call back
                super.onReceivedTitle(view, title);
                // 获取web标题
                if (titleStr == null)
                    titleText.setText(title);

            }

        };
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            // 在WebView中而不是默认浏览器中显示页面
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时拒绝加载
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 获取web标题
                String title = view.getTitle();
                if (titleStr == null)
                    titleText.setText(title);
                dismissProgress();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();

                // Only the list page offers the filter action; every other page hides it.
                if (url.contains("http://www.lawportal.example/lhims/platform/lawsuitInfo/towardsLawSuitList")) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            rightView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    rightView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgressError(description);


            }


            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing history when the new URL is recorded keeps the filtered page and drops
                // the earlier entries, so canGoBack() is false and back closes the screen.
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }

            }

        });
    }


    public void requestUrl(String requestStr) {
        StringBuffer sb = new StringBuffer();
        sb.append(requestStr);
        mWebView.loadUrl(sb.toString());
    }

    @Override
    public void closeSelf(View v) {
        // Closes only when the WebView has no page to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeSelf();
        }
    }

    public void rightClick(View v) {
        Intent intent = new Intent(activity, AlslFilterActivity.class);
        // Request code 1 is the one onActivityResult checks for the filter result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeSelf();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled filter changes nothing, and the current page stays as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            StringBuffer sb = new StringBuffer();
            sb.append("http://www.lawportal.example/lhims/platform/lawsuitInfo/towardsLawSuitList");
            if (params == null)
                params = new HashMap<String, Object>();
            // Missing extras become empty strings, so all six filter keys are always sent and each
            // one replaces its earlier value.
            params.put("provinceFilter", bundle.getString("dqValue", ""));
            params.put("documentType", bundle.getString("wslxValue", ""));
            params.put("yearFilter", bundle.getString("ndValue", ""));
            params.put("specialFilter", bundle.getString("zytcValue", ""));
            params.put("courtLevelFilter", bundle.getString("fyccValue", ""));
            params.put("procedureLevelFilter", bundle.getString("slcxValue", ""));
            // getData encodes the whole parameter map, base values included, into the single data
            // query parameter.
            sb.append("?data=" + getData(params));
            needClearHistory = true;
            requestUrl(sb.toString());
        }

    }

    class AndroidInterface extends AndroidJsInterface {

        public AndroidInterface(Context mContext) {
            super(mContext);
        }

        //从h5页面返回native
        @JavascriptInterface
        public void backClick() {
            // Closes the activity directly, skipping the WebView history check that the back key
            // uses.
            WebAlslActivity.this.closeSelf();

        }
    }
}
