/*
 * Contract for pluggable error-code tables; XLinkErrorCodeHelper registers these and asks each
 * whether it knows, treats as fatal, or describes a code.
 */
package cn.aldevia.sdk.core.error;

import cn.aldevia.sdk.core.CoreInterceptorBase;

import org.jetbrains.annotations.Nullable;

public interface ErrorCodeInterceptor extends CoreInterceptorBase {
    boolean containsErrorCode(int code);

    boolean isFatalErrorCode(int code, @Nullable int[] ignoreErrorCodes);

    @Nullable
    XLinkErrorDesc getErrorDesc(int code);
}
