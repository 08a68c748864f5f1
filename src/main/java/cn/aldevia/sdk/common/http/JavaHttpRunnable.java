/*
 * Runs one HTTP request over HttpURLConnection, either on the calling thread through execute or on
 * a shared daemon pool through enqueue, which maps the outcome to the callback. execute applies
 * the config's timeouts and the request's method, headers and body, then reads status, headers and
 * body into a response. It converts the body only when the response counts as successful. The live
 * connection sits in a volatile field so onCancel, on another thread, can disconnect it.
 * lastResponse holds the response being filled so error callbacks see what arrived before the
 * failure.
 */
package cn.aldevia.sdk.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于 HttpURLConnection 的请求执行
 */
class JavaHttpRunnable<T> extends HttpRunnable<T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Shared by every instance. newThread is synchronized so the name counter stays unique across
     * pool threads, and threads are daemons so pending requests never keep the JVM running.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(@NotNull Runnable r) {
            Thread thread = new Thread(r, "xlink-http-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private final HttpConfig mConfig;
    private final HttpRequest mRequest;
    private volatile HttpURLConnection mConnection;

    JavaHttpRunnable(@NotNull HttpConfig config) {
        mConfig = config;
        // The request is built once here and reused by every execute call on this instance.
        mRequest = config.buildRequest();
    }

    @Nullable
    @Override
    public HttpRequest getRequest() {
        return mRequest;
    }

    @Override
    public void enqueue(@Nullable final HttpCallback<T> callback) {
        // Callbacks run on the pool thread, not the caller's. A RuntimeException thrown from
        // onSuccess is caught by the last branch and reported through onError as well.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = null;
                try {
                    response = execute();
                    if (callback != null) {
                        callback.onSuccess(JavaHttpRunnable.this, response);
                    }
                } catch (HttpCancelException e) {
                    if (callback != null) {
                        callback.onCancel(JavaHttpRunnable.this, mRequest);
                    }
                } catch (HttpException e) {
                    if (callback != null) {
                        // lastResponse is the response this run started filling, so for a status
                        // error it already carries the code, headers and body.
                        callback.onError(JavaHttpRunnable.this, lastResponse, e);
                    }
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onError(JavaHttpRunnable.this, lastResponse, e);
                    }
                }
            }
        });
    }

    private volatile HttpResponse<T> lastResponse;

    @NotNull
    @Override
    public HttpResponse<T> execute() throws HttpException, HttpCancelException {
        // Checked before anything is opened, so a request that is already canceled does no network
        // work.
        if (isCanceled()) {
            throw new HttpCancelException("request canceled: " + mRequest);
        }
        HttpResponse<T> response = new HttpResponse<>(mRequest);
        // Published before connecting so the error branches in enqueue can pass along whatever has
        // been filled in when an exception escapes.
        lastResponse = response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
            // Exposed so onCancel can disconnect a connection that is blocked in connect, write or
            // read.
            mConnection = connection;
            connection.setConnectTimeout(mConfig.mConnectTimeout);
            connection.setReadTimeout(mConfig.mReadTimeout);
            connection.setRequestMethod(mRequest.getMethod());
            for (Map.Entry<String, String> header : mRequest.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = mRequest.getBody();
            if (body != null) {
                byte[] bytes = body.getBytes(UTF8);
                connection.setDoOutput(true);
                // Set after the generic headers, so it replaces a Content-Type header of the same
                // name from getHeaders.
                if (mRequest.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", mRequest.getContentType());
                }
                // The length is the UTF-8 byte count, not the character count: "é" is one char but
                // two bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            response.setCode(code);
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line appears with a null key and is skipped. For a repeated header
                // only the first value is kept.
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            response.setHeaders(headers);
            // Codes of 400 and above arrive on the error stream. That stream may be null when
            // there is no body, which gives an empty text.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            response.setBody(text);
            // A cancel that lands while the body is read, without breaking the read, is still
            // reported as a cancel rather than as a result.
            if (isCanceled()) {
                throw new HttpCancelException("request canceled: " + mRequest);
            }
            if (!response.isSuccessful()) {
                throw new HttpException(code, text);
            }
            response.setResult(convert(response, text));
            return response;
        } catch (IOException e) {
            // A disconnect from onCancel surfaces here as an IOException. When isCanceled reports
            // true it is turned into a cancel instead of a network error.
            if (isCanceled()) {
                throw new HttpCancelException("request canceled: " + mRequest);
            }
            throw new HttpException(e.getMessage(), e);
        } finally {
            // Cleared first, so a late onCancel finds no connection while this one is being closed
            // here anyway.
            mConnection = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onCancel() {
        // Read into a local once, because execute may clear the field at any moment. Disconnecting
        // makes blocking I/O in execute fail.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Reads to the end of the stream and decodes as UTF-8, whatever charset the headers name. The
     * stream is closed even when a read fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
