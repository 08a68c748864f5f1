/*
 * Launches the system camera, the gallery picker or an image cropper for a result, from either an
 * Activity or a Fragment. Each public overload forwards to a private builder that fills in the
 * Intent, and every builder finishes through one dispatcher that calls startActivityForResult on
 * whichever host was passed. The host handles the answer in its own onActivityResult, matching on
 * REQUEST_CAPTURE, REQUEST_PICK or REQUEST_CROP. Capture and crop write their image to the dst Uri
 * the caller supplies rather than returning pixel data.
 */
package cn.aldevia.base.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class ImagePickHelper {
    /**
     * The request codes are distinct powers of two, so one onActivityResult can tell the three
     * results apart.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK = 2;
    public static final int REQUEST_CROP = 4;

    public static void startCapture(@NonNull Activity activity, @NonNull Uri dst) {
        capture(activity, dst);
    }

    public static void startCapture(@NonNull Fragment fragment, @NonNull Uri dst) {
        capture(fragment, dst);
    }

    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri dst) {
        capture(fragment, dst);
    }

    public static void startPick(@NonNull Activity activity) {
        pick(activity);
    }

    public static void startPick(@NonNull Fragment fragment) {
        pick(fragment);
    }

    /**
     * width and height set both the aspect ratio and the output size; passing 0 for either leaves
     * all four size extras out of the Intent.
     */
    public static void startCrop(@NonNull Activity activity, @NonNull Uri src, int width, int height, @NonNull Uri dst) {
        crop(activity, src, width, height, dst);
    }

    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri src, int width, int height, @NonNull Uri dst) {
        crop(fragment, src, width, height, dst);
    }

    private static void capture(Object listener, Uri dst) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        // Grants the receiving app read and write access to dst, which on Android N and later is
        // typically a content Uri such as one from a FileProvider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        startActivityForResult(listener, intent, REQUEST_CAPTURE);
    }

    private static void pick(Object listener) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The wildcard MIME type limits the picker to images; the chosen item comes back as the
        // data Uri of the result Intent.
        intent.setType("image/*");
        startActivityForResult(listener, intent, REQUEST_PICK);
    }

    private static void crop(Object listener, Uri src, int w, int h, Uri dst) {
        // If no installed app handles this action, startActivityForResult throws
        // ActivityNotFoundException; the same holds for capture and pick.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.setDataAndType(src, "image/*");
        // Example: w=300 and h=200 ask for a 3:2 selection scaled to 300x200 pixels, while w=0
        // skips all four extras.
        if (w != 0 && h != 0) {
            intent.putExtra("aspectX", w);
            intent.putExtra("aspectY", h);
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
        }
        intent.putExtra("scale", true);
        // With return-data false the cropped bitmap is not put in the result Intent; the image
        // goes to dst as JPEG instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        startActivityForResult(listener, intent, REQUEST_CROP);
    }

    /**
     * Any other listener type is ignored without error; the public overloads only ever pass an
     * Activity or a Fragment.
     */
    private static void startActivityForResult(Object listener, Intent intent, int requestCode) {
        if (listener instanceof Activity) {
            ((Activity) listener).startActivityForResult(intent, requestCode);
        } else if (listener instanceof Fragment) {
            ((Fragment) listener).startActivityForResult(intent, requestCode);
        }
    }
}
