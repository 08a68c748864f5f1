/*
 * Turns an error body into an ErrorWrapper.Error, falling back to a code derived from the HTTP
 * status whenever the body lacks an error object with a code.
 */
package cn.aldevia.restful;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 云端错误应答 {"error":{"code":N,"msg":"..."}} 的解析
 */
public class XLinkRestfulError {

    private XLinkRestfulError() {
    }

    /**
     * 解析错误应答；不是错误格式时得到 code 为 httpCode * 1000 的错误，例如 HTTP 502 为 502000
     */
    @NotNull
    public static ErrorWrapper.Error parse(int httpCode, @Nullable String body) {
        if (body != null) {
            try {
                // Malformed JSON, and a non-numeric code that makes getAsInt throw, are caught
                // below and end in the fallback.
                JsonElement root = JsonParser.parseString(body);
                JsonElement error = root.isJsonObject() ? root.getAsJsonObject().get("error") : null;
                if (error != null && error.isJsonObject() && error.getAsJsonObject().has("code")) {
                    JsonObject obj = error.getAsJsonObject();
                    JsonElement msg = obj.get("msg");
                    // A missing or JSON-null msg becomes an empty string, so msg is never null on
                    // this path.
                    return new ErrorWrapper.Error(obj.get("code").getAsInt(),
                            msg != null && !msg.isJsonNull() ? msg.getAsString() : "");
                }
            } catch (RuntimeException ignored) {
                // not an error body
            }
        }
        return new ErrorWrapper.Error(httpCode * 1000, "HTTP " + httpCode);
    }

    public static class ErrorWrapper {

        /**
         * Target for deserializing a whole error body with Gson.
         */
        public Error error;

        /**
         * 云端错误，code 为云端错误码（例如 4031022）
         */
        public static class Error extends Throwable {
            /**
             * Error extends Throwable so it can be passed or thrown as a call failure; code holds
             * the server code or the HTTP-derived fallback.
             */
            public int code;
            public String msg;

            public Error(int code, String msg) {
                super(msg);
                this.code = code;
                this.msg = msg;
            }

            @Override
            public String toString() {
                // msg goes through JsonPrimitive so quotes and backslashes are escaped and the
                // result stays valid JSON.
                return "{\"error\":{\"code\":" + code + ",\"msg\":" + new JsonPrimitive(msg == null ? "" : msg) + "}}";
            }
        }
    }
}
