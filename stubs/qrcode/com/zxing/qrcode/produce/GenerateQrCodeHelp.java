/*
 * Stand-in for the app's local zxing wrapper module (com.zxing.qrcode.produce), which no public
 * registry serves. Encodes with zxing core through QRCodeUtils.
 */
package com.zxing.qrcode.produce;

import android.graphics.Bitmap;

/**
 * QR code bitmaps of a given width and height.
 */
public class GenerateQrCodeHelp {

    private GenerateQrCodeHelp() {
    }

    /**
     * A width x height QR code of content, or null for empty content.
     */
    public static Bitmap generateQRImage(String content, int width, int height) {
        return QRCodeUtils.createQRCode(content, width, height);
    }
}
