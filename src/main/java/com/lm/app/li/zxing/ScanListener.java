package com.lm.app.li.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * 扫描结果回调（在主线程调用）
 */
public interface ScanListener {

    /**
     * 扫描成功
     *
     * @param rawResult 识别结果
     * @param bundle    附加信息：width/height 为识别区域的宽高（像素）
     */
    void scanResult(Result rawResult, Bundle bundle);

    /**
     * 扫描出错（相机打不开、图片中没有可识别的码等）
     */
    void scanError(Exception e);
}
