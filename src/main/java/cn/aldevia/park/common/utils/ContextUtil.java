/*
 * Lazily creates one shared Handler on the main looper.
 */
package cn.aldevia.park.common.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * 主线程Handler
 */
public class ContextUtil {

    private static volatile Handler sMainHandler;

    private ContextUtil() {
    }

    @NonNull
    public static Handler getMainHandler() {
        // Double-checked: the volatile field and the recheck under the class lock stop two threads
        // from each creating a Handler.
        if (sMainHandler == null) {
            synchronized (ContextUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }
}
