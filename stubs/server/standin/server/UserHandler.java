// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The user API (the app's IUserApi; also the SDK's own auth calls): registration by phone or
 * e-mail with the code the server "sent", login by password or SMS code, tokens and their
 * refresh, password recovery and change, profile, properties, avatar, phone and e-mail change,
 * push registration, account cancellation.
 *
 * Users live in the "users" table: {id (int), phone, phone_zone, email, corp_id, nickname,
 * avatar, gender, birth_date, create_date, source, properties {..}, password_hash, ...}.
 * Request fields are read in snake_case (camelCase accepted); answers are snake_case.
 */
public class UserHandler implements Router.Api {

    private final StandInServer server;

    public UserHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        // login
        r.open("POST", "/v2/user_auth", this::auth);
        r.open("POST", "/v2/user_auth_sms", this::smsAuth);
        r.open("POST", "/v2/user_auth_sms/captcha", req -> captcha(req, "login"));
        r.open("POST", "/v2/user_auth_sms/verifycode", req -> sendCode(req, "login", 0));
        r.open("POST", "/v2/user/token/refresh", this::refresh);
        // registration
        r.open("POST", "/v2/user_register", this::register);
        r.open("POST", "/v2/user_register/captcha", req -> captcha(req, "register"));
        r.open("POST", "/v2/user_register/verifycode", req -> sendCode(req, "register", -1));
        r.open("POST", "/v2/user_register/email/verifycode", req -> sendCode(req, "register", -1));
        r.open("POST", "/v2/user_register/email", this::register);
        r.open("POST", "/v2/user_email_activate", this::emailActivate);
        r.open("POST", "/v2/user/verifycode/verify", this::verifyCode);
        // password
        r.open("POST", "/v2/user/password/captcha", req -> captcha(req, "password"));
        r.open("POST", "/v2/user/password/forgot", req -> sendCode(req, "password", 1));
        r.open("POST", "/v2/user/password/forgot/email_verifycode", req -> sendCode(req, "password", 1));
        r.open("POST", "/v2/user/password/foundback", this::foundBack);
        r.add("PUT", "/v2/user/password/reset", this::passwordReset);
        // account
        r.add("DELETE", "/v2/user-cancelled", this::cancel);
        r.add("POST", "/v2/user/avatar/upload", this::avatarUpload);
        r.add("POST", "/v2/user/symbol/remark", this::remark);
        r.add("GET", "/v2/user/{user_id}", req -> view(target(req, false)));
        r.add("PUT", "/v2/user/{user_id}", this::modifyBaseInfo);
        r.add("GET", "/v2/user/{user_id}/open_info", this::openInfo);
        r.add("GET", "/v2/user/{user_id}/property", req -> properties(target(req, false)));
        r.add("POST", "/v2/user/{user_id}/property", this::setProperty);
        r.add("PUT", "/v2/user/{user_id}/property", this::setProperty);
        r.add("GET", "/v2/user/{user_id}/property/{key}", this::getSingleProperty);
        r.add("DELETE", "/v2/user/{user_id}/property/{key}", this::deleteSingleProperty);
        r.add("POST", "/v2/user/{user_id}/client_info", this::clientInfo);
        r.add("POST", "/v2/user/{user_id}/init_phone", this::initPhone);
        // phone and e-mail change
        r.add("POST", "/v2/user/{user_id}/phone/sms_captcha", req -> changeCaptcha(req, "change-phone"));
        r.add("POST", "/v2/user/{user_id}/phone/sms_verifycode", req -> changeSendCode(req, "change-phone"));
        r.add("PUT", "/v2/user/{user_id}/phone", req -> changePhone(req, true));
        r.add("PUT", "/v2/user/{user_id}/update-phone", req -> changePhone(req, false));
        r.add("POST", "/v2/user/{user_id}/email_captcha", req -> changeCaptcha(req, "change-email"));
        r.add("POST", "/v2/user/{user_id}/email_verifycode", req -> changeSendCode(req, "change-email"));
        r.add("PUT", "/v2/user/{user_id}/email", this::changeEmail);
        // push
        r.add("POST", "/v2/user/{user_id}/alipush-register", req -> push(req, "ali", true));
        r.add("POST", "/v2/user/{user_id}/alipush-unregister", req -> push(req, "ali", false));
        r.add("POST", "/v2/user/{user_id}/gcm_register", req -> push(req, "fcm", true));
        r.add("POST", "/v2/user/{user_id}/gcm_unregister", req -> push(req, "fcm", false));
    }

    // ---------------------------------------------------------------- helpers

    /** The account a request names: its phone, or its e-mail. */
    static String account(JsonElement body) {
        String phone = Json.str(body, "phone", "mobile_phone", "account", "number");
        if (phone != null && !phone.isEmpty()) {
            return phone.trim();
        }
        String email = Json.str(body, "email");
        if (email != null && !email.isEmpty()) {
            return email.trim();
        }
        throw ApiError.badRequest("param phone or email is required");
    }

    static String verifyCodeOf(JsonElement body) {
        return Json.str(body, "verifycode", "verify_code", "code", "sms_code");
    }

    /** The user with this phone or e-mail, or null. */
    JsonObject findUser(String account) {
        String field = account.contains("@") ? "email" : "phone";
        for (JsonObject u : store().all("users")) {
            JsonElement v = u.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(account)) {
                return u;
            }
        }
        return null;
    }

    JsonObject needUser(String account) {
        JsonObject u = findUser(account);
        if (u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "user not exists");
        }
        return u;
    }

    /** The user named by {user_id}; only that user may change it (reading is open to any user). */
    JsonObject target(Req req, boolean write) {
        JsonObject self = req.user();
        JsonObject u = store().get("users", req.param("user_id"));
        if (u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "user not exists");
        }
        if (write && u != self) {
            throw ApiError.forbidden("not your account");
        }
        return u;
    }

    /** The user as the API shows it: no password fields. */
    public static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password_hash");
        v.remove("password_salt");
        v.remove("properties");
        v.remove("push");
        v.remove("client_info");
        v.addProperty("pwd_initialized", u.has("password_hash"));
        v.addProperty("is_vaild", Json.integer(u, 1, "status") == 1);
        return v;
    }

    // ---------------------------------------------------------------- login

    private Object auth(Req req) {
        String account = account(req.body());
        String password = req.str("password");
        JsonObject u = needUser(account);
        if (!server.auth().checkPassword(u, password)) {
            throw new ApiError(ApiError.PASSWORD_WRONG, "password error");
        }
        return login(req, u);
    }

    private Object smsAuth(Req req) {
        String account = account(req.body());
        JsonObject u = needUser(account);
        server.codes().verify("login", account, verifyCodeOf(req.body()));
        return login(req, u);
    }

    private JsonObject login(Req req, JsonObject u) {
        u.addProperty("last_login", Json.now());
        String resource = req.str("resource");
        if (resource != null) {
            u.addProperty("last_resource", resource);
        }
        return server.auth().issue(u);
    }

    private Object refresh(Req req) {
        String token = req.str("refresh_token", "refreshToken", "token");
        return server.auth().refresh(token);
    }

    // ---------------------------------------------------------------- codes and captchas

    /** Captcha for a purpose; answer {url}. */
    private Object captcha(Req req, String purpose) {
        String account = account(req.body());
        return Json.obj("url", server.codes().captcha(purpose, account, req.baseUrl()));
    }

    /**
     * Sends a code. existing: 1 the account must exist (password recovery), -1 it must not
     * (registration), 0 either (SMS login, which also serves binding a phone to a third-party
     * sign-in; the login itself then needs the account).
     */
    private Object sendCode(Req req, String purpose, int existing) {
        String account = account(req.body());
        JsonObject u = findUser(account);
        if (existing > 0 && u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "user not exists");
        }
        if (existing < 0 && u != null) {
            throw new ApiError(ApiError.USER_EXISTS, "user already exists");
        }
        server.codes().send(purpose, account, req.str("captcha"));
        return null;
    }

    /** Checks a code without using it up: {result}. */
    private Object verifyCode(Req req) {
        String account = account(req.body());
        String code = verifyCodeOf(req.body());
        for (String purpose : new String[]{"register", "login", "password", "change-phone", "change-email"}) {
            JsonObject pending = store().get("_codes", purpose + ":" + account);
            if (pending != null && code != null && pending.get("code").getAsString().equals(code.trim())
                    && pending.get("expires_at").getAsLong() > System.currentTimeMillis()) {
                return Json.obj("result", true);
            }
        }
        return Json.obj("result", false);
    }

    // ---------------------------------------------------------------- registration

    /**
     * POST /v2/user_register (phone + SMS code, or e-mail) and /v2/user_register/email (e-mail +
     * code). Answers {phone} or {email} with the new user's id.
     */
    private Object register(Req req) {
        JsonElement b = req.body();
        String account = account(b);
        String password = req.required("password", "pwd");
        if (findUser(account) != null) {
            throw new ApiError(ApiError.USER_EXISTS, "user already exists");
        }
        boolean email = account.contains("@");
        String code = verifyCodeOf(b);
        if (!email || code != null || req.path.endsWith("/email")) {
            server.codes().verify("register", account, code);
        }
        JsonObject u = new JsonObject();
        u.addProperty(email ? "email" : "phone", account);
        Json.copy(b, u, "phone_zone", "corp_id", "nickname", "birth_date", "source", "plugin_id", "local_lang",
                "certificate_no", "certificate_type");
        String nick = Json.str(b, "nickname");
        if (nick == null || nick.isEmpty()) {
            u.remove("nickname");
        }
        u.addProperty("create_date", Json.now());
        u.addProperty("status", 1);
        u.add("properties", new JsonObject());
        server.auth().setPassword(u, password);
        store().insertNumbered("users", u);
        server.auth().authorize(u);
        if (email && code == null) {
            // registration by e-mail alone: the account works at once; the activation code
            // confirms the address (POST /v2/user_email_activate)
            server.codes().send("activate", account, null);
        }
        return email ? Json.obj("email", account, "user_id", u.get("id")) : Json.obj("phone", account, "user_id", u.get("id"));
    }

    private Object emailActivate(Req req) {
        String email = req.required("email");
        JsonObject u = needUser(email);
        server.codes().verify("activate", email, verifyCodeOf(req.body()));
        u.addProperty("email_verified", true);
        return null;
    }

    // ---------------------------------------------------------------- password

    private Object foundBack(Req req) {
        JsonElement b = req.body();
        String account = account(b);
        JsonObject u = needUser(account);
        String pwd = Json.required(b, "new_password", "password", "pwd");
        server.codes().verify("password", account, verifyCodeOf(b));
        server.auth().setPassword(u, pwd);
        return null;
    }

    private Object passwordReset(Req req) {
        JsonObject u = req.user();
        String old = req.str("old_password", "old_pwd");
        String pwd = req.required("new_password", "password", "new_pwd");
        if (!server.auth().checkPassword(u, old)) {
            throw new ApiError(4001007, "old password error");
        }
        server.auth().setPassword(u, pwd);
        return null;
    }

    // ---------------------------------------------------------------- account

    private Object cancel(Req req) {
        JsonObject u = req.user();
        int id = u.get("id").getAsInt();
        store().remove("users", id);
        server.auth().revokeAll(id);
        System.out.println("[stand-in server] account " + id + " cancelled");
        return null;
    }

    /** Image bytes in the body; ?avatarType=png. Answers {url} (the app then PUTs it as avatar). */
    private Object avatarUpload(Req req) {
        JsonObject u = req.user();
        if (req.bytes().length == 0) {
            throw ApiError.badRequest("empty image");
        }
        String type = req.query("avatarType");
        JsonObject file = XFileHandler.save(req, req.bytes(), "image/" + (type == null || type.isEmpty() ? "png" : type),
                "avatar-" + u.get("id").getAsString(), true);
        return Json.obj("url", file.get("download_url"));
    }

    /** A remark (display name) the user gives another user: {user_id, remark}. */
    private Object remark(Req req) {
        JsonObject u = req.user();
        String target = req.required("user_id", "target_id");
        JsonObject rec = Json.obj("owner_id", u.get("id"), "user_id", target, "remark", req.str("remark"),
                "update_time", Json.now());
        store().put("remarks", u.get("id").getAsString() + ":" + target, rec);
        return null;
    }

    private Object modifyBaseInfo(Req req) {
        JsonObject u = target(req, true);
        JsonObject b = req.obj();
        // the base info may come flat or wrapped in one object
        if (Json.get(b, "nickname", "avatar", "gender", "birth_date") == null && b.size() == 1) {
            JsonElement inner = b.entrySet().iterator().next().getValue();
            if (inner.isJsonObject()) {
                b = inner.getAsJsonObject();
            }
        }
        Json.copy(b, u, "nickname", "avatar", "gender", "birth_date", "age", "real_name", "address");
        return null;
    }

    private Object openInfo(Req req) {
        JsonObject u = target(req, false);
        return Json.obj("id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                "phone", u.get("phone"), "email", u.get("email"));
    }

    private static JsonObject props(JsonObject u) {
        if (!u.has("properties") || !u.get("properties").isJsonObject()) {
            u.add("properties", new JsonObject());
        }
        return u.getAsJsonObject("properties");
    }

    private Object properties(JsonObject u) {
        return props(u);
    }

    /** POST and PUT: the body's keys are set; other keys stay. */
    private Object setProperty(Req req) {
        JsonObject u = target(req, true);
        JsonObject p = props(u);
        for (Map.Entry<String, JsonElement> e : req.obj().entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return null;
    }

    private Object getSingleProperty(Req req) {
        JsonObject u = target(req, false);
        JsonElement v = props(u).get(req.param("key"));
        if (v == null) {
            throw new ApiError(4041020, "property not exists");
        }
        return Json.obj(req.param("key"), v);
    }

    private Object deleteSingleProperty(Req req) {
        JsonObject u = target(req, true);
        if (props(u).remove(req.param("key")) == null) {
            throw new ApiError(4041020, "property not exists");
        }
        return null;
    }

    private Object clientInfo(Req req) {
        JsonObject u = target(req, true);
        JsonObject info = req.obj().deepCopy();
        info.addProperty("update_time", Json.now());
        u.add("client_info", info);
        return null;
    }

    /** A third-party account sets its phone with an SMS code (sent for registration or login). */
    private Object initPhone(Req req) {
        JsonObject u = target(req, true);
        String phone = req.required("phone", "mobile_phone");
        JsonObject other = findUser(phone);
        if (other != null && other != u) {
            throw new ApiError(ApiError.USER_EXISTS, "phone already used");
        }
        String code = verifyCodeOf(req.body());
        if (!server.codes().check("register", phone, code)) {
            server.codes().verify("login", phone, code);
        }
        u.addProperty("phone", phone);
        String pwd = req.str("password");
        if (pwd != null && !pwd.isEmpty()) {
            server.auth().setPassword(u, pwd);
        }
        return null;
    }

    // ---------------------------------------------------------------- phone and e-mail change

    private String newAccount(Req req, String purpose) {
        return "change-email".equals(purpose) ? req.required("email") : req.required("mobile_phone", "phone", "new_phone");
    }

    private Object changeCaptcha(Req req, String purpose) {
        target(req, true);
        return Json.obj("url", server.codes().captcha(purpose, newAccount(req, purpose), req.baseUrl()));
    }

    private Object changeSendCode(Req req, String purpose) {
        target(req, true);
        String account = newAccount(req, purpose);
        if (findUser(account) != null) {
            throw new ApiError(ApiError.USER_EXISTS, "account already used");
        }
        server.codes().send(purpose, account, req.str("captcha"));
        return null;
    }

    private Object changePhone(Req req, boolean withPassword) {
        JsonObject u = target(req, true);
        String phone = newAccount(req, "change-phone");
        if (withPassword && !server.auth().checkPassword(u, req.str("password"))) {
            throw new ApiError(ApiError.PASSWORD_WRONG, "password error");
        }
        JsonObject other = findUser(phone);
        if (other != null && other != u) {
            throw new ApiError(ApiError.USER_EXISTS, "phone already used");
        }
        server.codes().verify("change-phone", phone, verifyCodeOf(req.body()));
        u.addProperty("phone", phone);
        return null;
    }

    private Object changeEmail(Req req) {
        JsonObject u = target(req, true);
        String email = req.required("email");
        if (!server.auth().checkPassword(u, req.str("password"))) {
            throw new ApiError(ApiError.PASSWORD_WRONG, "password error");
        }
        JsonObject other = findUser(email);
        if (other != null && other != u) {
            throw new ApiError(ApiError.USER_EXISTS, "email already used");
        }
        server.codes().verify("change-email", email, verifyCodeOf(req.body()));
        u.addProperty("email", email);
        return null;
    }

    // ---------------------------------------------------------------- push

    private Object push(Req req, String kind, boolean register) {
        JsonObject u = target(req, true);
        if (!u.has("push")) {
            u.add("push", new JsonObject());
        }
        JsonObject push = u.getAsJsonObject("push");
        String appId = req.str("app_id", "appId");
        String key = kind + ":" + (appId == null ? "" : appId);
        if (register) {
            JsonObject rec = req.obj().deepCopy();
            rec.addProperty("update_time", Json.now());
            push.add(key, rec);
        } else if (push.remove(key) == null) {
            throw new ApiError(4041020, "push registration not exists");
        }
        return null;
    }
}
