/*
 * Stand-in for the Baidu OCR UI library's camera screen (com.baidu.ocr.ui.camera.CameraActivity),
 * which no public registry serves and whose card recognition needs the vendor's servers. It takes
 * the photo with the device's camera app, writes it to the "outputFilePath" extra and returns
 * RESULT_OK with the same extras (no recognised text); a cancelled or failed capture returns
 * RESULT_CANCELED. The other extras callers pass ("contentType", "cameraFrontFacing",
 * "cameraChanged", "cancelCrop") are handed back unchanged.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    public static final String KEY_CAMERA_FRONT_FACING = "cameraFrontFacing";
    private static final String EXTRA_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";

    private static final int REQUEST_CAPTURE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (TextUtils.isEmpty(outputPath)) {
            finishWith(RESULT_CANCELED);
            return;
        }
        File output = new File(outputPath);
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".file_provider", output);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (getIntent().getBooleanExtra(KEY_CAMERA_FRONT_FACING, false)) {
                // a hint camera apps read to open the front camera (face photos)
                capture.putExtra(EXTRA_CAMERA_FACING, 1);
            }
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // no provider path for the file, or no camera app on the device
            finishWith(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        boolean taken = resultCode == RESULT_OK && outputPath != null && new File(outputPath).length() > 0;
        finishWith(taken ? RESULT_OK : RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        Intent result = new Intent();
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        setResult(resultCode, result);
        finish();
    }
}
