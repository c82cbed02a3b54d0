/*
 * Creates files for camera output and for JPEG uploads. Both methods replace any existing file of
 * the same name, only print I/O errors, and still return the File.
 */
package com.lm.app.li.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /** 新建一个空文件 (拍照输出用), 放在应用的图片目录 */
    public static File createFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            // On failure, the returned File may not exist on disk.
            e.printStackTrace();
        }
        return file;
    }

    /** 把图片以 JPEG 写入缓存目录下的 fileName, 返回该文件 (上传用) */
    public static File createFileWithByte(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            // Quality 100 gives the largest JPEG. compress writes into the stream, and the finally
            // block closes the stream even on error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }
}
