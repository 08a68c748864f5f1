/*
 * Launches the system camera, gallery picker and crop screen for an Activity or a Fragment, each
 * started for a result. Each public entry point passes its caller to a private builder, which
 * fills in an Intent and tags it with one of the three request codes. The shared
 * startActivityForResult at the bottom then calls the matching host method, so the result comes
 * back to that host's onActivityResult under that code.
 */
package cn.aldevia.tools.helper.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class ImagePickHelper {

    /**
     * The request codes are distinct, so the host's result handler can tell which of the three
     * screens returned.
     */
    public static final int REQUEST_CAPTURE = 0x1;
    public static final int REQUEST_PICK = 0x2;
    public static final int REQUEST_CROP = 0x4;

    /**
     * 打开系统相机
     */
    public static void startCapture(@NonNull Activity activity, @NonNull Uri dst) {
        capture(activity, dst);
    }

    /**
     * 打开系统相机
     */
    public static void startCapture(@NonNull Fragment fragment, @NonNull Uri dst) {
        capture(fragment, dst);
    }

    /**
     * 打开系统相机
     */
    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri dst) {
        capture(fragment, dst);
    }

    /**
     * 挑选图片
     */
    public static void startPick(@NonNull Activity activity) {
        pick(activity);
    }

    /**
     * 挑选图片
     */
    public static void startPick(@NonNull Fragment fragment) {
        pick(fragment);
    }

    /**
     * 裁剪图片
     * 获取图片意图 image/即可
     */
    public static void startCrop(@NonNull Activity activity, @NonNull Uri src, int width, int height, @NonNull Uri dst) {
        crop(activity, src, width, height, dst);
    }

    /**
     * 裁剪图片
     * 获取图片意图 image/即可
     */
    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri src, int width, int height, @NonNull Uri dst) {
        crop(fragment, src, width, height, dst);
    }

    /**
     * Activity and androidx Fragment both implement View.OnCreateContextMenuListener, so that type
     * lets one builder serve both kinds of caller.
     */
    private static void capture(View.OnCreateContextMenuListener target, Uri dst) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the photo to dst, and the caller reads it
        // from there rather than from the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        // On N and later, the read and write grant flags let the camera app open a content Uri for
        // dst that it does not own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(target, intent, REQUEST_CAPTURE);
    }

    private static void pick(View.OnCreateContextMenuListener target) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picker is limited to the JPEG MIME type, so other image formats are not offered.
        intent.setType("image/jpeg");
        startActivityForResult(target, intent, REQUEST_PICK);
    }

    private static void crop(View.OnCreateContextMenuListener target, Uri src, int width, int height, Uri dst) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.setDataAndType(src, "image/*");
        // The aspect and output extras are set only when both sizes are nonzero. For example, 300
        // and 300 ask for a 1:1 crop scaled to 300x300, while a 0 in either leaves the crop box
        // free.
        if (width != 0 && height != 0) {
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        intent.putExtra("scale", true);
        // No bitmap is returned in the result; with the EXTRA_OUTPUT below, the cropped JPEG is
        // written to dst.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(target, intent, REQUEST_CROP);
    }

    /**
     * Any target that is neither an Activity nor a Fragment is ignored, so no screen opens and no
     * result arrives.
     */
    private static void startActivityForResult(View.OnCreateContextMenuListener target, Intent intent, int requestCode) {
        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(intent, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        }
    }

}
