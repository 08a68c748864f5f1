/*
 * Stand-in for the vendor QR scanner base activity com.xlink.ext.CaptureBaseActivity (xlink's
 * zxing extension), which no public registry serves. The live camera scan needs a camera device,
 * so this stand-in opens none and decodes no frames: the preview stays empty and handleResult is
 * never called from the camera. The torch switch only keeps its state. Subclasses decode picked
 * images themselves (ScanActivity does it with zxing core through com.zxing.qrcode.produce.QRCodeUtils)
 * and hand the text to handleResult. Written from the subclass's calls only.
 */
package com.xlink.ext;

import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for a scan screen. The subclass supplies the preview surface and the scan window's place
 * and size inside its container, and receives decoded text in handleResult.
 */
public abstract class CaptureBaseActivity extends AppCompatActivity {

    private boolean mLightOn;

    /**
     * Called with the type and text of a decoded code.
     */
    protected abstract void handleResult(int type, String text);

    protected abstract SurfaceView getSurfaceView();

    public abstract int getScanAreaWidth();

    public abstract int getScanAreaHeight();

    public abstract int getScanAreaPointX();

    public abstract int getScanAreaPointY();

    public abstract int getContainerWidth();

    public abstract int getContainerHeight();

    /**
     * Switches the torch on or off. Without a camera device only the state is kept.
     */
    protected void toggleLight() {
        mLightOn = !mLightOn;
    }
}
