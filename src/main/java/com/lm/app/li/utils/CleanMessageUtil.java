/*
 * Empties the app's internal and external cache directories by recursive deletion; the directories
 * themselves are kept.
 */
package com.lm.app.li.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清理缓存
 */
public class CleanMessageUtil {

    /** 删除应用内部缓存目录和外部缓存目录里的全部内容 */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, which quietly ends this branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory;
                // failed deletions are ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
