package cn.aldevia.api.base;

import androidx.annotation.Nullable;

/**
 * Maps a throwable to an error code before the built-in mapping of ApiErrorHandler.
 */
public interface IErrorParseProcessor {

    /**
     * @return 错误码，0 表示不处理
     */
    int parseThrowable(@Nullable Throwable throwable);
}
