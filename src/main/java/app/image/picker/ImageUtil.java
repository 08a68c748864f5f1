/*
 * Decodes an image file at reduced size, rotates it upright from its EXIF orientation and
 * recompresses it to a new path. saveBitmap calls decodeSampled, which uses calculateInSampleSize
 * to pick a power-of-two downsampling factor before decoding any pixels. After a successful write
 * the source file is deleted.
 */
package app.image.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 *
 */
public class ImageUtil {
    /**
     * 保存图片
     *
     * @param imageFile 本地图片文件
     * @param outWidth  输出宽
     * @param height    输出高
     * @param format    输出格式
     * @param quality   压缩比例
     * @param output    输出路径
     * @return File     返回文件对象
     * @throws IOException IOException
     */
    public static File saveBitmap(File imageFile, int outWidth, int height, Bitmap.CompressFormat format, int quality, String output) throws IOException {
        File outputFile = new File(output);
        File outputDir = outputFile.getParentFile();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        FileOutputStream fileOutStream = null;
        try {
            // Decoding happens before the output stream opens, so a decode failure throws before
            // any output file is created.
            Bitmap bitmap = decodeSampled(imageFile, outWidth, height);
            fileOutStream = new FileOutputStream(output);
            bitmap.compress(format, quality, fileOutStream);
        } finally {
            if (fileOutStream != null) {
                fileOutStream.flush();
                fileOutStream.close();
            }
        }
        // Reached only when no exception was thrown, so the source is deleted only after the
        // output is written.
        if (imageFile.exists())
            imageFile.delete();
        return new File(output);
    }

    /**
     * 从sd卡文件中解析图片
     *
     * @param imageFile 图片文件
     * @param reqWidth  最小宽度
     * @param reqHeight 最小高度
     * @return Bitmap   返回压缩的图片文件
     * @throws IOException IOException
     */
    public static Bitmap decodeSampled(File imageFile, int reqWidth, int reqHeight) throws IOException {
        // Makes two passes over the file. The bounds-only pass fills outWidth and outHeight
        // without allocating pixels, then the real decode uses the computed sample size. A null
        // bitmap, meaning an unreadable file, becomes an IOException. Only the plain 90, 180 and
        // 270 orientations rotate; any other EXIF value leaves an identity matrix.
        Log.d("ImageUtil", imageFile.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//第一次只解码图片的边缘
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bm == null) {
            throw new IOException("Unable to decode " + imageFile.getAbsolutePath());
        }
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix m = new android.graphics.Matrix();
        if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
            m.postRotate(90);
        } else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
            m.postRotate(180);
        } else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
            m.postRotate(270);
        }
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    /**
     * 计算缩放大小
     *
     * @param options BitmapFactory选项
     * @param reqWidth 请求的宽
     * @param reqHeight 请求的高
     * @return 图片缩放的比例，一般按2的倍数
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图片原始大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles the factor while both halved dimensions, divided by it, still meet the request.
        // For 3000x4000 against 612x816: halves are 1500x2000. Factor 1 passes and becomes 2, then
        // 750x1000 passes and becomes 4, then 375x500 fails, so the result is 4. Images already
        // within the bounds get 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算压缩比
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
