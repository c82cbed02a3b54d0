/*
 * Provides the two fixed format sets that ScanManager's scan modes choose from: QR code alone, or
 * the listed one-dimensional and RSS formats.
 */
package com.lm.app.li.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 二维码 / 条形码的格式集合
 */
public final class DecodeFormatManager {

    private static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    private static final Collection<BarcodeFormat> BAR_CODE_FORMATS = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    private DecodeFormatManager() {
    }

    /**
     * Returns the shared set itself, not a copy; ScanManager only reads it, adding its entries to
     * its own list.
     */
    public static Collection<BarcodeFormat> getQrCodeFormats() {
        return QR_CODE_FORMATS;
    }

    public static Collection<BarcodeFormat> getBarCodeFormats() {
        return BAR_CODE_FORMATS;
    }
}
