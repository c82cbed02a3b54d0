/*
 * Shows one web page in a WebView, taking the start URL, an optional fixed title and a
 * back-handling mode from intent extras. initView sets up the WebView and its two clients. Each
 * page start shows progress, shows or hides the right action for certain URL paths, and sets isTop
 * by comparing the page with the start URL; each page finish or error hides the progress. Back
 * presses and closeSelf(View) use isDefaultBack and isTop to choose between closing, WebView
 * history and the page's goUp(). File pickers started by the page return through onActivityResult
 * to whichever upload callback is stored.
 */
package com.lm.app.li.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class WebActivity extends BaseActivity {

    private Bundle bundle;
    protected LinearLayout leftView, rightView1, rightView2;
    protected TextView titleText, actionbarRight;

    protected WebView mWebView;

    /**
     * Start URL from the "url" extra; onPageStarted compares each page against it, and
     * WebQrcodeActivity shares it.
     */
    protected String sourceUrl = null;
    protected String titleStr = null;


    /**
     * Starts true, so back closes the screen before any page has started loading.
     */
    private boolean isTop = true;


    @Override
    public int getLayoutId() {

        return R.layout.activity_web;
    }


    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();

        bundle = getIntent().getExtras();

        // With no extras or no url extra nothing loads, isDefaultBack stays false, and the views
        // from initView remain.
        if (bundle == null) return;
        sourceUrl = bundle.getString("url");
        if (sourceUrl == null) return;
        titleStr = bundle.getString("titleStr");
        if (titleStr != null)
            titleText.setText(titleStr);
        // When true, back walks WebView history; when false it relies on isTop and the page's
        // goUp().
        isDefaultBack = bundle.getBoolean("isDefaultBack", false);
        requestUrl(sourceUrl);
    }


    @SuppressLint("JavascriptInterface")
    private void initView() {
        leftView = findViewById(R.id.leftView);
        titleText = findViewById(R.id.titleText);
        rightView1 = findViewById(R.id.rightView1);
        actionbarRight = findViewById(R.id.actionbar_right);
        rightView2 = findViewById(R.id.rightView2);
        mWebView = findViewById(R.id.mWebview);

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
        // Page script reaches this object as AndroidInterface; its backClick() closes the
        // activity.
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

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {// 处理alert对话框

                // 使用alertDialog
                AlertDialog.Builder b = new AlertDialog.Builder(
                        view.getContext());
                b.setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", null);
                // 对话框不可通过返回键取消
                b.setCancelable(false);
                b.create().show();

                // Confirming at once lets the script go on without waiting for the dialog, and
                // returning true stops WebView's own alert.
                result.confirm();
                return true;
            }


            // 旧版WebView的文件选择入口
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // With no accept type given, only images are offered.
                openFileChooser(uploadMsg, "image/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String captrue) {
                // Kept until onActivityResult answers it under FILECHOOSER_RESULTCODE; a second
                // request before then replaces it.
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType);
                startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);

            }


            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {

                // A request still waiting is answered with null first, so the page that made it is
                // not left hanging.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }


                mUploadMessage5 = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);


                } catch (ActivityNotFoundException e) {
                    // If no activity handles the intent, the stored callback is dropped and false
                    // reports the request as not handled.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }

        };
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            // 在WebView中而不是默认浏览器中显示页面
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, so navigation and the history used by back
                // stay inside the screen.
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
                // The label chosen here is what rightClick1 reads later; contains() lets URLs with
                // query strings still match.
                if (url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toSocialDutyList") ||
                        url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toAchievementList") ||
                        url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toUnitOrgList") ||
                        url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toHonorList") ||
                        url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toActiveList")) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            rightView1.setVisibility(View.VISIBLE);
                            actionbarRight.setText("新增");
                        }
                    });

                } else if (url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toWebsitesSave") ||
                        url.contains("http://www.lawportal.example/lhims/platform/apply/applyReport/toIntroductionSave") ||
                        url.contains("http://www.lawportal.example/lhims/platform/user/sendToAge") ||
                        url.contains("http://www.lawportal.example/lhims/platform/user/sendToNickName")
                ) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            rightView1.setVisibility(View.VISIBLE);
                            actionbarRight.setText("保存");
                        }
                    });
                } else {
                    rightView1.setVisibility(View.GONE);
                }


                // The query, then the fragment, is cut off: "a/list?id=3#top" becomes "a/list".
                // The > 0 test leaves a URL that starts with either mark unchanged.
                if (url != null && url.indexOf('?') > 0) {
                    url = url.substring(0, url.indexOf('?'));
                }

                if (url != null && url.indexOf('#') > 0) {
                    url = url.substring(0, url.indexOf('#'));
                }


                // With sourceUrl "a/list?id=3", the page "a/list?x=1" becomes "a/list" and counts
                // as top, but "a/list/detail" does not.
                if (sourceUrl.contains(url)) {
                    isTop = true;
                } else {
                    isTop = false;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgressError(description);
            }

        });
    }

    /**
     * Loads the string unchanged; the StringBuffer does not alter it.
     */
    public void requestUrl(String requestStr) {
        StringBuffer sb = new StringBuffer();
        sb.append(requestStr);
        mWebView.loadUrl(sb.toString());
    }


    /**
     * Two codes let onActivityResult tell a result for the single-Uri callback from one for the
     * Uri[] callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;


    /**
     * Same rules as onBackPressed, triggered by a view click.
     */
    public void closeSelf(View v) {
        if (this.isDefaultBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                closeSelf();
            }
        } else {
            if (isTop) {
                closeSelf();
            } else {
                mWebView.loadUrl("javascript:goUp()");
            }

        }
    }


    public void rightClick1(View v) {
        // The label is read at click time: 新增 runs toAddReport(), 保存 runs save(), and any other
        // label does nothing.
        final String tvStr = actionbarRight.getText().toString();
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (tvStr.equals("新增")) {
                    mWebView.loadUrl("javascript:toAddReport()");
                }

                if (tvStr.equals("保存")) {
                    mWebView.loadUrl("javascript:save()");
                }
            }
        });

    }


    /**
     * No action here; WebQrcodeActivity overrides it to share the page.
     */
    public void rightClick2(View v) {

    }

    private boolean isDefaultBack = false;

    @Override
    public void onBackPressed() {
        if (this.isDefaultBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                closeSelf();
            }
        } else {
            if (isTop) {
                closeSelf();
            } else {
                mWebView.loadUrl("javascript:goUp()");
            }
        }

    }


    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent delivers null, which still completes the page's
            // request.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback makes a repeated result for this code return early instead of
            // answering twice.
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;

            // parseResult turns the result code and intent into a Uri array, or null when the pick
            // was cancelled.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;

        }

    }


    class AndroidInterface extends AndroidJsInterface {

        public AndroidInterface(Context mContext) {
            super(mContext);
        }

        //从h5页面返回native
        @JavascriptInterface
        public void backClick() {
            // Calls the no-argument closeSelf() directly, so the history and isTop checks used by
            // back are skipped.
            WebActivity.this.closeSelf();

        }
    }
}
