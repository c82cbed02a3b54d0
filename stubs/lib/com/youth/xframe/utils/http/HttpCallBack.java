// Small working replacement of XFrame's HttpCallBack for this app: the callback that XHttp
// answers on the main thread; its type argument tells XHttp what to convert the payload to.
package com.youth.xframe.utils.http;

public abstract class HttpCallBack<Result> {

    /** The request succeeded; result is the answer's data converted to Result. */
    public abstract void onSuccess(Result result);

    /** The request failed; error is a text that can be shown to the user. */
    public abstract void onFailed(String error);
}
