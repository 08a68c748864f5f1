/*
 * Encodes text as UTF-8 bytes, then as Base64 using the URL-safe alphabet, with no line breaks and
 * no '=' padding.
 */
package cn.aldevia.api.utils;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;

public class HttpUtils {

    /**
     * URL安全的Base64（不换行，无填充）
     */
    @NonNull
    public static String UrlSafeBase64(@NonNull String content) {
        byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
        // Without padding, "a" encodes as YQ rather than YQ==.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
