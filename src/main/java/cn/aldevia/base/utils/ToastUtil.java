/*
 * Shared singleton whose two methods pass a message string or a string resource id straight to
 * CustomerToast's shared instance for a short toast.
 */
package cn.aldevia.base.utils;

import androidx.annotation.StringRes;

import cn.aldevia.base.widgets.CustomerToast;

/**
 * 短提示，转交 CustomerToast 显示
 */
public class ToastUtil {
    private static final ToastUtil sInstance = new ToastUtil();

    public static ToastUtil getInstance() {
        return sInstance;
    }

    private ToastUtil() {
    }

    public void shortToast(String msg) {
        CustomerToast.getInstance().showShortToast(msg);
    }

    public void shortToast(@StringRes int resId) {
        CustomerToast.getInstance().showShortToast(resId);
    }
}
