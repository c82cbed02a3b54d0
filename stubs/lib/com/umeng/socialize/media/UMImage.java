/*
 * Plain stand-in for Umeng Share's image (the outside service is the system share sheet): the web card's thumbnail.
 * The share sheet gets text only, so the image goes nowhere.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
