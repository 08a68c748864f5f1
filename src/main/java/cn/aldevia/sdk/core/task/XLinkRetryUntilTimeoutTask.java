/*
 * Retry task that stops retrying as soon as XLinkErrorCodeHelper reports the result's error as
 * fatal; any other error falls back to the total-timeout rule of RetryUntilTimeoutTask.
 */
package cn.aldevia.sdk.core.task;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;

import org.jetbrains.annotations.Nullable;

/**
 * 只重试非致命错误的重试任务（错误是否致命由已注册的错误码拦截器判断）
 */
public abstract class XLinkRetryUntilTimeoutTask<T> extends RetryUntilTimeoutTask<T> {

    protected XLinkRetryUntilTimeoutTask(@Nullable RetryUntilTimeoutTask.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean onRetry(Result<T> result) {
        if (XLinkErrorCodeHelper.isFatalError(result.error)) {
            return false;
        }
        return super.onRetry(result);
    }
}
