/*
 * Converts a response by returning its body text unchanged, for requests whose result type is
 * String.
 */
package cn.aldevia.sdk.common.http.def;

import cn.aldevia.sdk.common.http.HttpConvertable;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;

/**
 * 应答文本原样作为结果
 */
public class StringConverter implements HttpConvertable<String> {

    @Override
    public String onResponseConvert(HttpRunnable<String> httpRunnable, HttpResponse<String> httpResponse, String result) {
        return result;
    }
}
