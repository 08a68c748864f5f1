/*
 * Base class for executable requests that holds the response converter and the cancel flag.
 * Subclasses supply the request, enqueue and execute, and can use convert to turn the response
 * text into the typed result.
 */
package cn.aldevia.sdk.common.http;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 一个待执行的 HTTP 请求。{@link #enqueue} 异步执行并回调，{@link #execute} 在当前线程执行，
 * 成功时返回应答，失败时抛出 {@link HttpException} 或 {@link HttpCancelException}。
 */
public abstract class HttpRunnable<T> {

    protected HttpConvertable<T> mConverter;
    /**
     * Volatile so that a cancel called on one thread is seen by a request running on another.
     */
    private volatile boolean mCanceled;

    /**
     * 设置转换器，结果类型随之确定（以 createHttpRunnable(null) 建出的请求由这里给出泛型结果类型）
     */
    @SuppressWarnings("unchecked")
    @NotNull
    public <R> HttpRunnable<R> setResponseConverter(@Nullable HttpConvertable<R> converter) {
        // Unchecked cast: the same object is returned with a new type, so older references typed
        // with T now share a converter of type R.
        HttpRunnable<R> self = (HttpRunnable<R>) this;
        self.mConverter = converter;
        return self;
    }

    @Nullable
    public HttpConvertable<T> getResponseConverter() {
        return mConverter;
    }

    public void cancel() {
        // The flag is set before the hook runs, so the hook and isCanceled already report the
        // request as canceled.
        mCanceled = true;
        onCancel();
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    @Nullable
    public abstract HttpRequest getRequest();

    public abstract void enqueue(@Nullable HttpCallback<T> callback);

    @NotNull
    public abstract HttpResponse<T> execute() throws HttpException, HttpCancelException;

    protected void onCancel() {
    }

    /**
     * 用转换器把应答文本转为结果；没有转换器时结果为 null
     */
    @Nullable
    protected T convert(@NotNull HttpResponse<T> response, @Nullable String body) {
        HttpConvertable<T> converter = mConverter;
        // Without a converter the result is null even for a successful response.
        return converter != null ? converter.onResponseConvert(this, response, body) : null;
    }
}
