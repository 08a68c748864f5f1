/*
 * Carries an API failure as an unchecked exception that keeps both the code and message received
 * from the server and a wrapped form looked up through the default error-code processor. Every
 * constructor ends in initialize, which saves the incoming code and message as the source values
 * and then replaces msg with the matched description, or keeps the original text when the code is
 * unknown. CompatibleError holds a nested error, and its convert2Error re-runs initialize on that
 * error and merges status and data into it.
 */
package cn.aldevia.api.model.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.ApiErrorDesc;
import cn.aldevia.api.base.ApiErrorHandler;

import org.json.JSONObject;

/**
 * Model - Error
 */
public class Error extends RuntimeException {

    @Deprecated
    public int code;

    public int status;

    @Deprecated
    public String msg;

    public Object data;

    private Throwable srcThrowable;

    private int sourceCode;
    private String sourceMsg;
    private ApiErrorDesc apiErrorDesc;

    public Error(String msg, int code) {
        this(msg, code, null);
    }

    /**
     * Takes msg and code from the compatible form, copies its status and data, then uses status as
     * code when code is 0; that fallback runs after initialize, so sourceCode and the looked-up
     * description still reflect the original 0.
     */
    public Error(@NonNull CompatibleError error) {
        this(error.msg, error.code);
        this.mergeCompatibleError(error);
        if (this.code == 0) {
            this.code = this.status;
        }
    }

    public Error(String msg, int code, @Nullable Throwable throwable) {
        super(msg);
        this.msg = msg;
        this.code = code;
        this.srcThrowable = throwable;

        initialize();
    }

    @NonNull
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("code", code);
            object.putOpt("msg", msg);
            object.putOpt("status", status);
            object.putOpt("sourceCode", sourceCode);
            // 判断是否有翻译
            if (apiErrorDesc != null && msg != apiErrorDesc.getChineseDesc()) {
                // Added only when msg and the description are not the same String object, so a msg
                // that initialize set from this same description is not written twice.
                object.putOpt("errorDesc", apiErrorDesc.getChineseDesc());
            }
            object.putOpt("sourceThrowable", srcThrowable != null ? srcThrowable.toString() : null);

            return object.toString();
        } catch (Exception e) {
            // Any JSON failure falls back to the default exception text.
            return super.toString();
        }
    }

    @NonNull
    public String getSourceMessageAsEmptyIfNull() {
        return sourceMsg == null ? "" : sourceMsg;
    }

    /**
     * A null argument is ignored; otherwise status and data are overwritten, while code and msg
     * stay as they are.
     */
    public void mergeCompatibleError(CompatibleError error) {
        if (error != null) {
            this.status = error.status;
            this.data = error.data;
        }
    }

    /**
     * Replaces the description and the visible msg but not sourceCode or sourceMsg, so
     * getSourceMsg still returns the server text.
     */
    public void setDecorateMsg(@NonNull ApiErrorDesc decorateMsg) {
        this.apiErrorDesc = decorateMsg;
        this.msg = decorateMsg.getChineseDesc();
    }

    /**
     * 获取封装后的错误码。
     * <p>
     * ★注意★这里获取的是封装后的错误码，并不一定是实际的接口错误
     */
    public int getErrorCode() {
        return code;
    }

    /**
     * 获取封装后的错误描述字符串。
     * <p>
     * ★注意★这里获取的是封装后的错误描述字符串，并不一定是实际的接口错误描述
     */
    @NonNull
    public String getErrorDescStr() {
        return msg;
    }

    /**
     * 获取实际从接口返回的原始错误码。
     */
    public final int getSourceCode() {
        return sourceCode;
    }

    /**
     * 获取实际从接口返回的原始错误描述字符串。
     */
    @NonNull
    public final String getSourceMsg() {
        return sourceMsg;
    }

    @NonNull
    public ApiErrorDesc getApiErrorDesc() {
        return apiErrorDesc;
    }

    @Nullable
    public Throwable getSrcThrowable() {
        return srcThrowable;
    }

    public static final class CompatibleError extends Error {

        public CompatibleError() {
            super("", 0);
        }

        public Error error;

        /**
         * Returns null when no nested error is set; otherwise the nested error is re-initialised
         * from its own code and msg, then takes this object's status and data.
         */
        public Error convert2Error() {
            if (error != null) {
                error.initialize();
                error.mergeCompatibleError(this);
                return error;
            }

            return null;
        }

    }

    @NonNull
    private String wrapNotNullString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 设置接口错误描述，判断是否是已知错误，如果是就设置错误的枚举。如果不是设置为原始错误描述
     */
    private void initialize() {
        // Saved before msg is replaced below so the server values survive; a null msg becomes an
        // empty string.
        this.sourceCode = this.code;
        this.sourceMsg = wrapNotNullString(this.msg);

        // A known code makes msg its mapped description; an unknown code keeps the server message
        // and gets the unknown-error description.
        ApiErrorDesc apiErrorDesc = ApiErrorHandler.getDefaultErrorCodeProcessor().getErrorDesc(this.code);

        if (apiErrorDesc == null) {
            // 未知错误
            this.apiErrorDesc = ApiErrorDesc.ERROR_API_UNKNOWN_DESC;
            // 使用原始错误文本
            this.msg = sourceMsg;
        } else {
            this.apiErrorDesc = apiErrorDesc;
            this.msg = apiErrorDesc.getChineseDesc();
        }
    }

}
