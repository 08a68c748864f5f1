/*
 * Converts a Bitmap to JPEG bytes, optionally recycling it afterwards. Also reads a whole file
 * into a byte array, returning null when the file is null, absent or unreadable.
 */
package cn.aldevia.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        // Defaults: the bitmap is kept usable and compressed at quality 100.
        return Bitmap2Bytes(bitmap, false, 100);
    }

    /**
     * JPEG 压缩为字节数组
     *
     * @param recycle 压缩后是否回收 bitmap
     * @param quality 0-100
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, boolean recycle, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (recycle) {
            // Recycling runs after compress has written the bytes; the caller must not draw or
            // reuse the bitmap afterwards.
            bitmap.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * 读取文件全部字节，失败返回 null
     */
    public static byte[] file2Bytes(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks, so a 10,000-byte file is typically read as 4096 + 4096 +
            // 1808 bytes before read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    // A close failure is swallowed, so it cannot replace the result already
                    // returned.
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
