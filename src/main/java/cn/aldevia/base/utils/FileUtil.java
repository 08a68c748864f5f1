/*
 * File helpers: an in-memory serialization deep copy, creating a file inside a directory, picking
 * a cache directory, and reading an assets file as UTF-8 text. Failures are logged through LogUtil
 * and reported as null or an empty string rather than thrown.
 */
package cn.aldevia.base.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

public class FileUtil {

    /**
     * 通过序列化深拷贝对象，失败时返回 null
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T cloneSerializableObject(@Nullable T object) {
        // A null input and a failed copy both yield null, so callers cannot tell them apart from
        // the result.
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Every object reachable from the argument must be Serializable; otherwise writeObject
            // throws and the catch below returns null.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing the output stream flushes its buffered data into bos before toByteArray
            // reads it. Reading earlier could return a truncated stream.
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            T result = (T) ois.readObject();
            ois.close();
            return result;
        } catch (Exception e) {
            LogUtil.e("FileUtil", "clone failed: ", e);
            return null;
        }
    }

    /**
     * 在目录下创建文件（已存在则直接返回）
     */
    @Nullable
    public static File createFile(String fileName, File dir) {
        if (dir == null) {
            return null;
        }
        // The result of mkdirs is not checked. If the directory cannot be made, createNewFile
        // below throws and the method returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // An existing file is returned as is, without truncation, and the boolean result of
            // createNewFile is ignored.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtil.e("FileUtil", "create file failed: ", e);
            return null;
        }
        return file;
    }

    /**
     * 应用缓存目录，优先外部缓存
     */
    public static File getAppCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 读取 assets 文件为字符串，失败时返回空字符串
     */
    public static String readAssetsFile2String(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 4 KB chunks into memory until read returns -1. The whole buffer is then
            // decoded as UTF-8 in one step, so multibyte characters split across chunks still
            // decode correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            // Only the file name is logged, not the exception. A missing asset and a read error
            // both give an empty string.
            LogUtil.e("FileUtil", "read assets file failed: " + fileName);
            return "";
        } finally {
            // Closes the stream on every path. A failure while closing is ignored because the
            // result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
