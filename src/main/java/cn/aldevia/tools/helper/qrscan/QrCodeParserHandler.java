/*
 * Keeps one process-wide registry of decoded-QR-text handlers, with at most one instance per
 * handler class. Each handler is created through its no-argument constructor on registration.
 * parserQrCodes offers the text to the registered handlers until one reports that it took it, and
 * shows a failure toast if none did.
 */
package cn.aldevia.tools.helper.qrscan;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.ToastUtil;
import cn.aldevia.tools.R;

import java.util.HashMap;

public abstract class QrCodeParserHandler{
    private static HashMap<Class, QrCodeParserHandler> mHandlerMap = new HashMap<>();

    /**
     * Returns false if construction throws. Returns true when the class was already registered,
     * and the existing instance is kept in that case.
     */
    public static boolean registerHandler(@NonNull Class<? extends QrCodeParserHandler> handlerClass) {
        if (!mHandlerMap.containsKey(handlerClass)) {
            try {
                mHandlerMap.put(handlerClass, handlerClass.newInstance());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public static void unregisterHandler(@NonNull Class<? extends QrCodeParserHandler> handlerClass) {
        mHandlerMap.remove(handlerClass);
    }

    @SafeVarargs
    public static void registerHandlers(@NonNull Class<? extends QrCodeParserHandler>... list) {
        for (Class<? extends QrCodeParserHandler> item : list) {
            if (item != null) {
                registerHandler(item);
            }
        }
    }

    @NonNull
    public static <T extends QrCodeParserHandler> T getHandler(Class<T> handlerClass) {
        QrCodeParserHandler converter = mHandlerMap.get(handlerClass);
        if (converter == null) {
            NullPointerException thr = new NullPointerException("have you registered ["+handlerClass.getSimpleName()+"] converter after module initialized?");
            thr.printStackTrace();
            throw thr;
        }
        return (T) converter;
    }

    /**
     * Handlers are tried in HashMap order, which is not registration order, so when two handlers
     * both accept the same text, which one wins is unspecified.
     */
    public static void parserQrCodes(String json) {
        for (QrCodeParserHandler handler : mHandlerMap.values()) {
            if (handler != null) {
                if (handler.parserQrCode(json)) {
                    return;
                }
            }
        }
        ToastUtil.getInstance().shortToast(R.string.text_parse_qr_code_fail);
    }

    public abstract boolean parserQrCode(String jsonStr);
}
