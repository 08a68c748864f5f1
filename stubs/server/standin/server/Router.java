// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes "METHOD /path/{param}/..." to handlers. When several patterns match a path, the one with
 * more literal segments wins (so PUT /v2/user/password/reset beats PUT /v2/user/{user_id}).
 * Routes added with {@link #add} need a valid Access-Token (403 with code 4031021 when unknown,
 * 4031022 when expired, which makes the app refresh its token); {@link #open} routes don't.
 * A handler returns a JsonElement (sent as JSON), a String (sent as is), a {@link Reply}, or null
 * (sent as {}); it throws {@link ApiError} for error replies.
 */
public class Router implements HttpHandler {

    /** One API interface of the app: registers its routes. */
    public interface Api {
        void routes(Router router);
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final int literals;
        final boolean auth;
        final Handler handler;
        final String text;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            this.text = method + " " + path;
            List<String> n = new ArrayList<>();
            StringBuilder re = new StringBuilder();
            int lit = 0;
            for (String seg : path.split("/")) {
                if (seg.isEmpty()) {
                    continue;
                }
                re.append('/');
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    n.add(seg.substring(1, seg.length() - 1));
                    re.append("([^/]+)");
                } else {
                    lit++;
                    re.append(Pattern.quote(seg));
                }
            }
            this.pattern = Pattern.compile(re.length() == 0 ? "/" : re + "/?");
            this.names = n;
            this.literals = lit;
        }
    }

    private final StandInServer server;
    private final List<Route> routes = new ArrayList<>();

    Router(StandInServer server) {
        this.server = server;
    }

    /** A route that needs a valid Access-Token. */
    public Router add(String method, String path, Handler handler) {
        routes.add(new Route(method.toUpperCase(), path, true, handler));
        return this;
    }

    /** A route anyone may call (login, registration, codes, captcha images, files). */
    public Router open(String method, String path, Handler handler) {
        routes.add(new Route(method.toUpperCase(), path, false, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        Req req = null;
        try {
            req = new Req(server, exchange);
            Object result;
            synchronized (server.store()) {
                result = dispatch(req);
                if (!"GET".equals(req.method)) {
                    server.store().save();
                }
            }
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                status = r.status;
                type = r.contentType;
                out = r.body;
            } else {
                status = 200;
                if (result == null) {
                    result = new JsonObject();
                }
                String text = result instanceof String ? (String) result
                        : Json.GSON.toJson(result instanceof JsonElement ? (JsonElement) result : Json.toElement(result));
                out = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = errorBody(e.code, e.getMessage());
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println("[stand-in server] " + (req == null ? "" : req.method + " " + req.path) + " failed: " + sw);
            status = 500;
            out = errorBody(5031001, "server error: " + e);
        }
        if (server.verbose()) {
            System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] errorBody(int code, String msg) {
        JsonObject err = Json.obj("code", code, "msg", msg);
        return Json.GSON.toJson(Json.obj("error", err)).getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(Req req) throws Exception {
        Route best = null;
        Matcher bestMatch = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            if (best == null || r.literals > best.literals) {
                best = r;
                bestMatch = m;
            }
        }
        if (best == null) {
            throw new ApiError(pathKnown ? 405 : 404, ApiError.ROUTE_NOT_FOUND,
                    (pathKnown ? "method not allowed: " : "no such api: ") + req.method + " " + req.path);
        }
        for (int i = 0; i < best.names.size(); i++) {
            req.params.put(best.names.get(i), Req.decode(bestMatch.group(i + 1)));
        }
        String token = req.header("Access-Token");
        if (token != null && !token.isEmpty()) {
            req.session = server.auth().session(token, best.auth);
        } else if (best.auth) {
            throw new ApiError(ApiError.TOKEN_INVALID, "Access-Token missing");
        }
        return best.handler.handle(req);
    }
}
