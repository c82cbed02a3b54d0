/*
 * Plain stand-in for Umeng Share's entry point (the outside service is the system share sheet): the share sheet
 * reports nothing back through activity results, so onActivityResult only accepts the call.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
