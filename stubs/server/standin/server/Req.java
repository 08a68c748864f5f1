// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the handlers see it: method, path parameters, query, headers, body (raw and as
 * JSON) and the session that the Access-Token header names.
 */
public class Req {

    public final StandInServer server;
    public final String method;
    public final String path;
    final HttpExchange exchange;
    final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> query = new LinkedHashMap<>();
    private byte[] body;
    private JsonElement json;
    JsonObject session;

    Req(StandInServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                String v = i < 0 ? "" : decode(pair.substring(i + 1));
                query.putIfAbsent(k, v);
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public Store store() {
        return server.store();
    }

    /** A path parameter ({name} in the route). */
    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            throw ApiError.badRequest(name + " must be a number");
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] bytes() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (JsonNull when empty); 4001001 when it is not JSON. */
    public JsonElement body() {
        if (json == null) {
            try {
                json = Json.parse(text());
            } catch (RuntimeException e) {
                throw ApiError.badRequest("body is not JSON");
            }
        }
        return json;
    }

    /** The body as a JSON object (empty when there is no body). */
    public JsonObject obj() {
        JsonElement e = body();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public String str(String... keys) {
        return Json.str(body(), keys);
    }

    public String required(String... keys) {
        return Json.required(body(), keys);
    }

    /** The token's session ({kind, user_id, ...}); null on open routes without a token. */
    public JsonObject session() {
        return session;
    }

    /** The logged-in user's record; 403 when the request carries no user token. */
    public JsonObject user() {
        if (session == null || !session.has("user_id")) {
            throw new ApiError(ApiError.TOKEN_INVALID, "user token required");
        }
        return server.store().need("users", session.get("user_id").getAsString(), "user");
    }

    public int userId() {
        return user().get("id").getAsInt();
    }

    /** Scheme and host the client used to reach us, for URLs we hand out (captchas, files). */
    public String baseUrl() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }
}
