// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Plugins and app publishing (the app's IPluginApi): plugin tokens (a logged-in user applies for
 * a token for a plugin app; the plugin trades it for the user's own tokens), the latest published
 * APK of an app ("apk_versions", id = app id: {app_id, corp_id, version, url, md5,
 * illustration}; nothing is published on a fresh server, so the check answers {app_id} with no
 * version, which the app reads as "no newer version"), the
 * splash picture ("splash_pictures", id = app id), and the two protocol pages the app links to
 * (/protocol/service.html, /protocol/privacy.html), and a page for the H5 services (/h5/{page}).
 */
public class PluginHandler implements Router.Api {

    static final long PLUGIN_TOKEN_MS = 10 * 60 * 1000;
    private final StandInServer server;

    public PluginHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", "/v2/plugin/apply-token", this::applyToken);
        r.open("POST", "/v2/plugin/verify-token", this::verifyToken);
        r.open("GET", "/v2/plugin/app/{app_id}/apk/latest", this::latest);
        r.open("POST", "/v2/plugin/splash-picture", this::splash);
        r.open("GET", "/protocol/service.html", req -> page("Terms of service",
                "These terms govern the use of the app and its services. Use the services lawfully and keep your account safe."));
        r.open("GET", "/protocol/privacy.html", req -> page("Privacy policy",
                "The app stores your account, your houses and homes, and the devices you add, to provide its services. "
                        + "Nothing is shared with third parties without your consent."));
        // the H5 services (Seed.services): a plain page standing in for the property's web pages
        r.open("GET", "/h5/{page}", req -> page("Service",
                "This service is provided by the property office's web page."));
    }

    private Object applyToken(Req req) {
        int uid = req.userId();
        String appId = req.required("app_id");
        String token = store().randomHex(16);
        store().put("plugin_tokens", token, Json.obj("app_id", appId, "corp_id", req.str("corp_id"), "user_id", uid,
                "expires_at", System.currentTimeMillis() + PLUGIN_TOKEN_MS));
        return Json.obj("token", token, "expire_in", PLUGIN_TOKEN_MS / 1000);
    }

    private Object verifyToken(Req req) {
        String token = req.required("token");
        JsonObject t = store().get("plugin_tokens", token);
        if (t == null || t.get("expires_at").getAsLong() < System.currentTimeMillis()
                || !t.get("app_id").getAsString().equals(req.str("app_id"))) {
            throw new ApiError(4031025, "plugin token invalid");
        }
        store().remove("plugin_tokens", token);
        JsonObject user = store().need("users", t.get("user_id").getAsString(), "user");
        return server.auth().issue(user);
    }

    private Object latest(Req req) {
        JsonObject v = store().get("apk_versions", req.param("app_id"));
        String corp = req.query("corp_id");
        if (v == null || corp != null && v.has("corp_id") && !corp.equals(Json.str(v, "corp_id"))) {
            return Json.obj("app_id", req.param("app_id"));
        }
        return v;
    }

    private Object splash(Req req) {
        JsonObject v = store().get("splash_pictures", req.required("app_id"));
        if (v == null) {
            throw new ApiError(4041052, "no splash picture");
        }
        return v;
    }

    private static Object page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
