/*
 * Declares two hooks for turning an API Error into something displayable: one maps it to a code
 * and message, the other substitutes an Error when no message exists.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;

public interface IErrorCodeProcessor {

    /**
     * 判断API Error是否需要转换并展示，可以转换并展示则返回相应的错误码和错误文案(需要设置好对应语言)
     */
    @Nullable
    ApiErrorDesc tryDecorateErrorDesc(@NonNull Error originalError);

    /**
     * 是否需要将没有错误文案的error转换为对应的可以展示的提示文案，如果返回不为null，使用其返回值进行展示
     */
    @Nullable
    Error transferErrorIfNoneDecorateMsg(@NonNull Error originalError);
}
