/*
 * Carries either a value or an error code with a message. Code -1 marks success, the value
 * constructor keeps it by default, and isSuccess compares against it.
 */
package cn.aldevia.base.contract;

import androidx.annotation.NonNull;

public class Result<T> {

    public static final int RESULT_CODE_SUCCESS = -1;

    public int code = RESULT_CODE_SUCCESS;
    public String msg;
    public T result;

    public Result(T t) {
        this.result = t;
    }

    public Result(@NonNull cn.aldevia.api.model.common.Error error) {
        this(error.getErrorCode(), error.getErrorDescStr());
    }

    public Result(int code, String errorMsg) {
        this.code = code;
        this.msg = errorMsg;
    }

    public boolean isSuccess() {
        return code == RESULT_CODE_SUCCESS;
    }
}
