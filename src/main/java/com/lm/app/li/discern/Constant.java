/*
 * Shared scan request codes and extra keys; the scan modes are bit flags, and 0x300 is the QR flag
 * ORed with the barcode flag.
 */
package com.lm.app.li.discern;

public interface Constant {
    int REQUEST_SCAN_TYPE_COMMON = 0;//普通扫描二维码/条形码,返回结果
    int REQUEST_SCAN_TYPE_REGIST = 1;//手动输入
    String REQUEST_SCAN_TYPE = "type";
    String REQUEST_SCAN_MODE = "ScanMode";
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200; // 二维码
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;// 条形码
    int REQUEST_SCAN_MODE_ALL_MODE = 0x300;// 二维码和条形码
}
