/*
 * Stand-in for the vendor QR scanner base activity com.xlink.ext.CaptureBaseActivity (xlink's
 * zxing extension), which no public registry serves. The live camera scan needs a camera device,
 * so this stand-in's camera "sees" the image file the setting camera.scan_image names (a JVM
 * system property overrides assets/settings.properties): when the screen resumes with the camera
 * permission, the file is decoded with zxing core (com.zxing.qrcode.produce.QRCodeUtils, as the
 * album path does) and its text handed to handleResult; no file or no code: nothing is seen. The
 * preview stays empty; the torch switch only keeps its state. Subclasses decode picked images
 * themselves and hand the text to handleResult. Written from the subclass's calls only.
 */
package com.xlink.ext;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zxing.qrcode.produce.QRCodeUtils;

import cn.aldevia.shell.ShellApplication;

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
     * The camera opens: the code in the image it sees is decoded, and its text handed on as a
     * frame's would be, after this call returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final String text = QRCodeUtils.parseQRCode(ShellApplication.getSetting("camera.scan_image", null));
        if (text != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isFinishing()) {
                    handleResult(1, text);
                }
            });
        }
    }

    /**
     * Switches the torch on or off. Without a camera device only the state is kept.
     */
    protected void toggleLight() {
        mLightOn = !mLightOn;
    }
}
