/*
 * Plain stand-in for Umeng Share's share panel (the outside service is the system share sheet): open() hands the web
 * card to an ACTION_SEND chooser (subject = title; text = title, description if set and not the title again, URL)
 * started on the activity. The listener hears onStart, then onResult once the chooser is started, or onError when no
 * installed app takes ACTION_SEND text. The platform passed to the listener is the first of the display list.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        StringBuilder text = new StringBuilder();
        String title = web.getTitle();
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            text.append(title).append('\n');
        }
        String description = web.getDescription();
        if (description != null && !description.equals(title)) {
            text.append(description).append('\n');
        }
        text.append(web.getUrl());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(platform, new ActivityNotFoundException("没有可以分享的应用"));
            }
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(send, "分享到"));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
