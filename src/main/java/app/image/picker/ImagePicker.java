/*
 * Lets the user take a photo or pick one from the gallery, then compresses it and passes the
 * result path to a listener. The host Activity starts requests through openCamera, openAlbum or
 * showSourceDialog and must forward its onActivityResult here. The uri, imagePath and imageFile
 * fields carry state between calls. createCaptureUri fills them before the camera starts, and the
 * REQUEST_CAMERA result reads them back through handleImageUri(null). So a camera result must
 * reach the same instance that launched the camera. Every path ends in processCapturedImage.
 */
package app.image.picker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePicker {

    /**
     * Request codes the host must pass back unchanged; REQUEST_PROCESS recompresses the current
     * imageFile without resolving a URI.
     */
    public static final int REQUEST_PROCESS = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_ALBUM = 3;

    public Context context;
    public Uri captureUri;
    public String imagePath;
    public File imageFile;
    public Uri uri;

    public OnImageListener listener;
    /**
     * Set by the constructor to the app's external pictures directory, or null when that directory
     * is unavailable.
     */
    public String imageDir = "";

    /**
     * A null argument reuses the stored uri and the path createCaptureUri already set, which is
     * the camera case. A non-null gallery URI is stored and resolved to a file path first. If
     * neither exists, it returns silently.
     */
    public void handleImageUri(Uri uri) {
        if (uri == null || uri.equals("")) {
            uri = this.uri;
            if (uri == null) {
                return;
            }
        } else {
            this.uri = uri;
            imagePath = getPathFromUri(uri);
            imageFile = new File(imagePath);
        }
        processCapturedImage();
    }

    /**
     * The FileProvider authority is the package name plus "." plus this suffix, and it must match
     * a provider the app declares.
     */
    public static final String FILE_PROVIDER_SUFFIX = "file_provider";

    public void setListener(OnImageListener listener) {
        this.listener = listener;
    }

    public interface OnImageListener {
        /**
         * 图片处理完成
         *
         * @param imagePath 图片路径
         */
        void onImageReady(String imagePath);
    }

    /**
     * The context must be an Activity, because later calls cast it through getActivity.
     */
    public ImagePicker(Context context) {
        this.context = context;

        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageDir = pictures == null ? null : pictures.getAbsolutePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            Toast.makeText(context, "无法保存上传的图片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
        }
    }

    private Uri createCaptureUri() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String fileName = "camera_" + dateFormat.format(new Date()) + ".jpg";

        imagePath = imageDir + File.separator + fileName;

        imageFile = new File(imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + "." + FILE_PROVIDER_SUFFIX, imageFile);
        } else {
            captureUri = Uri.fromFile(imageFile);
        }
        uri = captureUri;
        return captureUri;
    }

    /**
     * The camera writes straight to EXTRA_OUTPUT, so its result intent carries no usable data and
     * the stored uri is used instead.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri pictureUri = createCaptureUri();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        getActivity().startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * 打开系统图库选取图片
     */
    public void openAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivityForResult(Intent.createChooser(pickIntent, "选择图片"), REQUEST_ALBUM);
    }

    public void takePhoto() {
        openCamera();
    }

    /**
     * Unchecked cast: it throws ClassCastException at the call site if context is not an Activity.
     */
    private <T extends Activity> T getActivity() {
        return (T) context;
    }

    /**
     * Cancelled results and unknown request codes are ignored, and data is read only for gallery
     * picks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PROCESS:
                processCapturedImage();
                break;
            case REQUEST_CAMERA:
                handleImageUri(null);
                break;
            case REQUEST_ALBUM:
                handleImageUri(data.getData());
                break;
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row. It falls back to uri.getPath() when
     * there is no cursor, no row or no such column, and the finally block always closes the
     * cursor.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        String path = "";
        if (cursor == null) {
            path = uri.getPath();
        } else {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                } else {
                    path = uri.getPath();
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public void showSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes follow the items array: 0 opens the camera and 1 opens the gallery.
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openAlbum();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The Handler is bound to the calling thread's Looper, so compression runs later on that same
     * thread, not in the background. The output is named compressor_ plus a timestamp in
     * ImageCompressor's default directory, at JPEG quality 75. On success the listener gets the
     * compressed path, and saveBitmap has already deleted the source. On a null result or an
     * IOException it gets the original imagePath.
     */
    public void processCapturedImage() {
        Log.d("ImageCompat", imageFile.getAbsolutePath());
        if (imagePath != null && imageFile.exists()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        String fileName = "compressor_" + dateFormat.format(new Date()) + ".jpg";
                        File compressedImage = new ImageCompressor(context).setFormat(Bitmap.CompressFormat.JPEG).setQuality(75).saveCompressed(imageFile, fileName);
                        if (compressedImage != null) {
                            if (listener != null) {
                                listener.onImageReady(compressedImage.getAbsolutePath());
                            }
                        } else {
                            if (listener != null) {
                                listener.onImageReady(imagePath);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onImageReady(imagePath);
                        }
                    }
                }
            });
        } else {
            // Reached when no path was resolved or the file is missing.
            Toast.makeText(context, "选取图片失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
