/*
 * Adds a share action to WebActivity. The second right button is made visible, and clicking it
 * shares the start URL as a web link through the share panel.
 */
package com.lm.app.li.web;

import android.os.Bundle;
import android.view.View;

import com.lm.app.li.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.xframe.utils.log.XLog;

public class WebQrcodeActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rightView2 is only assigned in initView, so this needs super.onCreate to have bound the
        // views already.
        rightView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void rightClick2(View v) {
        // Shares the start URL with the fixed title, the launcher icon as thumbnail, and the
        // user's name as the description.
        UMWeb web = new UMWeb(sourceUrl);
        web.setTitle(titleStr);
        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        web.setDescription(getUserInfo().getNames());
        // The panel offers the four listed share targets. Success, failure and cancel each show a
        // toast, and failure also logs the error message.
        new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.LINKEDIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToast("分享成功了");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        XLog.e("分享失败了" + throwable.getMessage());
                        showToast("分享失败了,请检查是否安装应用");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast("分享取消了");
                    }
                }).open();
    }
}
