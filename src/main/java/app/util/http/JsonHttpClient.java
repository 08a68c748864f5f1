/*
 * Sends one POST to url with the configured headers and the body as UTF-8 JSON, and returns the
 * status and the response text. The caller sets headers, body and cache use, then calls execute.
 * Each execute opens its own connection and disconnects it before returning or throwing.
 */
package app.util.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.util.error.ApiException;

/**
 * JSON 请求客户端: 以 POST 发送 JSON 文本, 返回应答文本.
 * A failed connection throws ApiException with errorCode -1; an HTTP status other than 2xx throws
 * ApiException with that status as errorCode.
 */
public class JsonHttpClient {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout, so each phase may take
     * up to 15 s.
     */
    public static final int TIMEOUT = 15000;

    public Context context;
    public String url;
    public HashMap<String, String> headers = new HashMap<>();
    public String body;
    public boolean useCache = false;

    public JsonHttpClient(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setHeaders(HashMap<String, String> headers) {
        // null is replaced by an empty map, so execute can iterate headers without checking for
        // null.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public Result execute() throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(useCache);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Caller headers are applied after these two. setRequestProperty replaces a value, so
            // a caller header with the same name overrides the defaults.
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // A null body is sent as an empty, zero-length request body.
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Content-Length is the UTF-8 byte count, not the character count; "中" counts as 3
            // bytes. It must be set before getOutputStream is called.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();

            Result result = new Result();
            result.statusCode = conn.getResponseCode();
            // Any status outside 200–299 is turned into an ApiException, and the body of that
            // response is not read.
            if (result.statusCode < 200 || result.statusCode >= 300) {
                throw new ApiException("HTTP " + result.statusCode, result.statusCode);
            }
            result.content = read(conn.getInputStream());
            return result;
        } catch (IOException e) {
            throw new ApiException("connection failed: " + url, e);
        } finally {
            // Runs on success and on failure alike, so the connection is released on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads until end of stream in 4 KB chunks, then decodes the whole buffer as UTF-8, whatever
     * charset the response declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int len;
        while ((len = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, len);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 应答
     */
    public static class Result {
        public int statusCode;
        public String content;
    }
}
