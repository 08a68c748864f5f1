/*
 * Task that keeps retrying after errors until a total timeout set through its Builder has passed
 * since the task started. getTimeout is raised to at least that total.
 */
package cn.aldevia.sdk.task;

import org.jetbrains.annotations.Nullable;

/**
 * 出错后在总超时时间内不断重试的任务。总超时未设置时等于任务超时。
 */
public abstract class RetryUntilTimeoutTask<T> extends Task<T> {

    private int mTotalTimeout;

    protected RetryUntilTimeoutTask(@Nullable Builder builder) {
        super(builder);
        if (builder != null) {
            mTotalTimeout = builder.totalTimeout;
        }
    }

    public int getTotalTimeout() {
        // A total of 0 or less falls back to getTimeout(). With a task timeout of 10000 and no
        // total, this gives 10000; with a total of 30000, both methods give 30000.
        return mTotalTimeout > 0 ? mTotalTimeout : getTimeout();
    }

    /**
     * 不短于总超时时间，重试期间任务不会先以超时结束
     */
    @Override
    public int getTimeout() {
        return Math.max(super.getTimeout(), mTotalTimeout);
    }

    /**
     * 从开始运行算起是否已超过总超时时间
     */
    public boolean isTotalTimeout() {
        // Returns false before the task starts, so a task that has not run never counts as timed
        // out.
        return isStarted() && getElapsedTime() >= getTotalTimeout();
    }

    /**
     * 未超过总超时时间就重试
     */
    @Override
    protected boolean onRetry(Result<T> result) {
        return !isTotalTimeout();
    }

    @SuppressWarnings("unchecked")
    public static abstract class Builder<T extends RetryUntilTimeoutTask<V>, B extends Builder, V> extends Task.Builder<T, B, V> {
        int totalTimeout;

        protected Builder() {
        }

        public B setTotalTimeout(int totalTimeout) {
            this.totalTimeout = totalTimeout;
            // The unchecked cast to B lets subclass builders chain this setter and keep their own
            // type.
            return (B) this;
        }
    }
}
