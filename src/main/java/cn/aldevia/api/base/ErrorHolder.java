package cn.aldevia.api.base;

import androidx.annotation.NonNull;

/**
 * One error code with its description, for DefaultErrorCodeProcessor.registerNewErrorCodeMsg.
 */
public class ErrorHolder {
    public final int code;
    @NonNull
    public final ApiErrorDesc desc;

    public ErrorHolder(int code, @NonNull ApiErrorDesc desc) {
        this.code = code;
        this.desc = desc;
    }
}
