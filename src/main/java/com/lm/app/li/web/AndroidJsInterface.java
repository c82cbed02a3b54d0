/*
 * Lets JavaScript in a WebView that this object is added to show a short toast with given text,
 * using the context passed in.
 */
package com.lm.app.li.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 供网页 JavaScript 调用的接口
 */
public class AndroidJsInterface {
    private Context mContext;

    public AndroidJsInterface(Context context) {
        mContext = context;
    }

    /**
     * Only methods carrying this annotation are reachable from page scripts on API 17 and later.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}
