// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonObject;

/**
 * Third-party sign-in (the app's IThirdPartyApi): accounts bound to a platform's open id
 * ("third_bindings", id source:open_id: {user_id, source, open_id, corp_id}). There is no
 * platform to ask, so a non-empty platform access token is taken as given. Source 4 is WeChat,
 * 5 QQ, 6 Weibo (shown on the profile as wx/qq/wb_open_id), others other_open_id.
 */
public class ThirdPartyHandler implements Router.Api {

    private final StandInServer server;

    public ThirdPartyHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.open("POST", "/v2/user_auth_third", this::auth);
        r.open("POST", "/v2/user_auth_third/abroad", this::auth);
        r.open("POST", "/v2/user_auth_third/check-register", this::checkRegister);
        r.open("POST", "/v2/user_auth_third/bind-phone", this::authWithPhone);
        r.open("POST", "/v2/user_auth_third/check-bound", this::checkBound);
        r.add("POST", "/v2/user/{user_id}/third/init-password", this::initPassword);
        r.add("POST", "/v2/user/{user_id}/third/bind", this::bind);
        r.add("POST", "/v2/user/{user_id}/third/bind-abroad", this::bind);
        r.add("POST", "/v2/user/{user_id}/third/unbind", this::unbind);
    }

    private static String key(Req req) {
        return Json.integer(req.body(), 0, "source") + ":" + req.required("open_id");
    }

    private JsonObject boundUser(Req req) {
        JsonObject b = store().get("third_bindings", key(req));
        return b == null ? null : store().get("users", b.get("user_id").getAsString());
    }

    private static String openIdField(int source) {
        switch (source) {
            case 4:
                return "wx_open_id";
            case 5:
                return "qq_open_id";
            case 6:
                return "wb_open_id";
            default:
                return "other_open_id";
        }
    }

    private void link(Req req, JsonObject user) {
        int source = Json.integer(req.body(), 0, "source");
        String openId = req.required("open_id");
        store().put("third_bindings", key(req), Json.obj("user_id", user.get("id"), "source", source, "open_id", openId,
                "corp_id", req.str("corp_id"), "create_time", Json.now()));
        user.addProperty(openIdField(source), openId);
    }

    private Object auth(Req req) {
        req.required("access_token");
        JsonObject u = boundUser(req);
        if (u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "no account is bound to this sign-in");
        }
        return server.auth().issue(u);
    }

    private Object checkRegister(Req req) {
        JsonObject u = boundUser(req);
        return Json.obj("is_register", u != null, "phone", u == null ? null : Json.str(u, "phone"));
    }

    private Object checkBound(Req req) {
        return Json.obj("is_bound", boundUser(req) != null);
    }

    /** Binds the sign-in to the phone (proved by its SMS login code); the account is made when new. */
    private Object authWithPhone(Req req) {
        req.required("access_token");
        String phone = req.required("phone");
        server.codes().verify("login", phone, UserHandler.verifyCodeOf(req.body()));
        JsonObject u = null;
        for (JsonObject x : store().where("users", "phone", phone)) {
            u = x;
        }
        if (u == null) {
            u = Json.obj("phone", phone, "phone_zone", req.str("phone_zone"), "corp_id", req.str("corp_id"),
                    "source", Json.integer(req.body(), 0, "source"), "create_date", Json.now(), "status", 1,
                    "properties", new JsonObject());
            store().insertNumbered("users", u);
        }
        link(req, u);
        return server.auth().issue(u);
    }

    private JsonObject self(Req req) {
        JsonObject u = req.user();
        if (!u.get("id").getAsString().equals(req.param("user_id"))) {
            throw ApiError.forbidden("not your account");
        }
        return u;
    }

    private Object initPassword(Req req) {
        JsonObject u = self(req);
        if (u.has("password_hash")) {
            throw new ApiError(4001047, "password already set");
        }
        server.auth().setPassword(u, req.required("password"));
        return null;
    }

    private Object bind(Req req) {
        JsonObject u = self(req);
        JsonObject other = boundUser(req);
        if (other != null && other != u) {
            throw new ApiError(ApiError.USER_EXISTS, "this sign-in is bound to another account");
        }
        link(req, u);
        return null;
    }

    private Object unbind(Req req) {
        JsonObject u = self(req);
        JsonObject b = store().get("third_bindings", key(req));
        if (b == null || b.get("user_id").getAsInt() != u.get("id").getAsInt()) {
            throw ApiError.notFound("binding");
        }
        store().remove("third_bindings", key(req));
        u.remove(openIdField(Json.integer(req.body(), 0, "source")));
        return null;
    }
}
