// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

/**
 * Tokens. Login issues an access token (short-lived, {@link StandInServer#tokenLifetime}) and a
 * refresh token (30 days); POST /v2/user/token/refresh trades the refresh token for a new pair.
 * Sessions live in the "tokens" table: id = the token, {kind: "user"|"platform", user_id,
 * expires_at, refresh_token}; refresh tokens in "refresh_tokens". Passwords are kept as salted
 * SHA-256 hashes.
 */
public class Auth {

    static final long REFRESH_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    private final StandInServer server;

    Auth(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    /**
     * The session a token names. With strict, an unknown token is 403/4031021 and an expired one
     * 403/4031022; otherwise both give null.
     */
    public JsonObject session(String token, boolean strict) {
        JsonObject s = store().get("tokens", token);
        if (s == null) {
            if (strict) {
                throw new ApiError(ApiError.TOKEN_INVALID, "access token invalid");
            }
            return null;
        }
        if (s.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            if (strict) {
                throw new ApiError(ApiError.TOKEN_EXPIRED, "access token expired");
            }
            return null;
        }
        return s;
    }

    /**
     * Issues tokens for a user: {access_token, refresh_token, expire_in (seconds), user_id,
     * authorize}, the login answer.
     */
    public JsonObject issue(JsonObject user) {
        long now = System.currentTimeMillis();
        long ttl = server.tokenLifetime() * 1000L;
        int userId = user.get("id").getAsInt();
        String access = store().randomHex(20);
        String refresh = store().randomHex(20);
        store().put("tokens", access, Json.obj("kind", "user", "user_id", userId,
                "expires_at", now + ttl, "refresh_token", refresh));
        store().put("refresh_tokens", refresh, Json.obj("user_id", userId, "access_token", access,
                "expires_at", now + REFRESH_LIFETIME_MS));
        purgeExpired();
        return Json.obj("access_token", access, "refresh_token", refresh, "expire_in", server.tokenLifetime(),
                "user_id", userId, "authorize", authorize(user));
    }

    /** A platform (access-key) token, for the calls that pass an explicit Access-Token. */
    public JsonObject issuePlatform(String keyId) {
        String access = store().randomHex(20);
        store().put("tokens", access, Json.obj("kind", "platform", "key_id", keyId,
                "expires_at", System.currentTimeMillis() + server.tokenLifetime() * 1000L));
        return Json.obj("access_token", access, "expire_in", server.tokenLifetime());
    }

    /** Trades a refresh token for a new pair; the old access token stops working. */
    public JsonObject refresh(String refreshToken) {
        JsonObject r = refreshToken == null ? null : store().get("refresh_tokens", refreshToken);
        if (r == null || r.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(ApiError.REFRESH_TOKEN_INVALID, "refresh token invalid");
        }
        store().remove("refresh_tokens", refreshToken);
        store().remove("tokens", r.get("access_token").getAsString());
        JsonObject user = store().need("users", r.get("user_id").getAsString(), "user");
        return issue(user);
    }

    /** Ends every session of a user (account cancelled). */
    public void revokeAll(int userId) {
        for (Map.Entry<String, JsonObject> e : new ArrayList<>(store().table("tokens").entrySet())) {
            if (e.getValue().has("user_id") && e.getValue().get("user_id").getAsInt() == userId) {
                store().remove("tokens", e.getKey());
            }
        }
        for (Map.Entry<String, JsonObject> e : new ArrayList<>(store().table("refresh_tokens").entrySet())) {
            if (e.getValue().get("user_id").getAsInt() == userId) {
                store().remove("refresh_tokens", e.getKey());
            }
        }
    }

    private void purgeExpired() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonObject> e : new ArrayList<>(store().table("refresh_tokens").entrySet())) {
            if (e.getValue().get("expires_at").getAsLong() < now) {
                store().remove("refresh_tokens", e.getKey());
                store().remove("tokens", e.getValue().get("access_token").getAsString());
            }
        }
    }

    /** The user's cloud authorize string (kept on the user record; made once). */
    public String authorize(JsonObject user) {
        if (!user.has("authorize_code")) {
            user.addProperty("authorize_code", store().randomHex(16));
        }
        return user.get("authorize_code").getAsString();
    }

    // ---------------------------------------------------------------- passwords

    public void setPassword(JsonObject user, String password) {
        String salt = store().randomHex(8);
        user.addProperty("password_salt", salt);
        user.addProperty("password_hash", hash(salt, password));
    }

    public boolean checkPassword(JsonObject user, String password) {
        if (password == null || !user.has("password_hash")) {
            return false;
        }
        return hash(user.get("password_salt").getAsString(), password).equals(user.get("password_hash").getAsString());
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
