// Small working replacement of Teprinciple's UpdateAppUtils 1.x for this app: compares the
// server's version name with the installed one (checkBy 1001) and, when the server's is newer,
// shows a dialog whose confirm opens the APK link in the browser (downloadBy 1004).
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Builder setters only store values, and update() reads just the server version name, APK link,
 * update text and force flag. update() returns silently unless isNewer finds the server name
 * higher, with a missing installed name counting as older; only the digits of each dotted part are
 * compared, so "2.0-rc" against "1.9.9" gives 2 > 1. A forced dialog cannot be cancelled and has
 * no cancel button.
 */
public class UpdateAppUtils {

    private final Activity activity;
    private int checkBy;
    private int serverVersionCode;
    private String serverVersionName;
    private String apkPath;
    private boolean showNotification;
    private String updateInfo;
    private int downloadBy;
    private boolean isForce;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    /** 1001: by version name (the only value the app passes). */
    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    /** Only used when the library downloads itself; kept. */
    public UpdateAppUtils showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    /** 1004: through the browser (the only value the app passes). */
    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public void update() {
        String localVersionName;
        try {
            localVersionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            localVersionName = null;
        }
        if (!isNewer(serverVersionName, localVersionName)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    /** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
    private static boolean isNewer(String server, String local) {
        if (server == null) {
            return false;
        }
        if (local == null) {
            return true;
        }
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = i < s.length ? number(s[i]) : 0;
            int b = i < l.length ? number(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
