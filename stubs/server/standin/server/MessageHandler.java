// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages: the user's messages (IUserApi: /v2/user/{id}/messages..., "messages" table
 * {id, user_id, type, alert_name, content, create_date, is_read, from_user_id, kind (notify,
 * alert, p2p, broadcast)}), a home's inbox ("home_inbox") and home event messages
 * ("home_events": {id, home_id, type, title, content, create_time, read_by [user ids]}).
 * Other handlers post messages through {@link #notify} and {@link #homeEvent}; the user's
 * messages are always those of the token's user.
 */
public class MessageHandler implements Router.Api {

    private final StandInServer server;

    public MessageHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", "/v2/user/{user_id}/messages", req -> messages(req, null));
        r.add("POST", "/v2/user/{user_id}/messages/broadcast", req -> messages(req, "broadcast"));
        r.add("POST", "/v2/user/{user_id}/messages/p2p", req -> messages(req, "p2p"));
        r.add("POST", "/v2/user/{user_id}/message_read", this::setRead);
        r.add("PUT", "/v2/user/{user_id}/message-read-alert", this::setRead);
        r.add("POST", "/v2/user/{user_id}/message_delete", this::delete);
        r.add("POST", "/v2/user/{user_id}/send_message", this::send);
        r.add("POST", "/v2/user/{user_id}/message/not_disturb", req -> setting(req, "not_disturb"));
        r.add("POST", "/v2/user/{user_id}/message/setting", req -> setting(req, "message_setting"));
        // home inbox
        r.add("POST", "/v2/homes/{home_id}/inbox", this::sendInbox);
        r.add("POST", "/v2/homes/{home_id}/inbox/list", this::inbox);
        r.add("DELETE", "/v2/homes/{home_id}/inbox/{message_id}", this::deleteInbox);
        r.add("DELETE", "/v2/homes/{home_id}/inbox", this::deleteAllInbox);
        // home events
        r.add("POST", "/v2/homes/event-messages", req -> events(req, false));
        r.add("POST", "/v2/homes/event-messages/count", req -> events(req, true));
        r.add("PUT", "/v2/homes/event-messages/read", this::eventsRead);
        r.add("DELETE", "/v2/homes/event-messages/{message_id}", this::deleteEvent);
    }

    /** Posts a message to a user. */
    public static JsonObject notify(Store s, int userId, int type, String kind, String alertName, String content, Integer from) {
        JsonObject m = Json.obj("user_id", userId, "type", type, "kind", kind, "alert_name", alertName,
                "content", content, "create_date", Json.now(), "is_read", false, "from_user_id", from);
        s.insert("messages", m);
        return m;
    }

    /** Records an event of a home (member joined, device added, ...). */
    public static JsonObject homeEvent(Store s, String homeId, int type, String title, String content) {
        JsonObject m = Json.obj("home_id", homeId, "type", type, "title", title, "content", content,
                "create_time", Json.now(), "read_by", new com.google.gson.JsonArray());
        s.insert("home_events", m);
        return m;
    }

    // ---------------------------------------------------------------- user messages

    private List<JsonObject> mine(int uid, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : store().where("messages", "user_id", uid)) {
            if (kind == null || kind.equals(Json.str(m, "kind"))) {
                l.add(m);
            }
        }
        return l;
    }

    private Object messages(Req req, String kind) {
        int uid = req.userId();
        JsonElement body = req.body();
        if (Json.objAt(body, "order") == null) {
            body = body.isJsonObject() ? body.deepCopy() : new JsonObject();
            body.getAsJsonObject().add("order", Json.obj("create_date", "desc"));
        }
        return Json.page(mine(uid, kind), body);
    }

    /** message_ids; none (or null) means all of the user's messages. Answers the unread ones left. */
    private Object setRead(Req req) {
        int uid = req.userId();
        List<String> ids = Json.strings(Json.get(req.body(), "message_ids", "ids"));
        for (JsonObject m : mine(uid, null)) {
            if (ids.isEmpty() || ids.contains(m.get("id").getAsString())) {
                m.addProperty("is_read", true);
            }
        }
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject m : mine(uid, null)) {
            if (!m.get("is_read").getAsBoolean()) {
                unread.add(m);
            }
        }
        return Json.obj("count", unread.size(), "list", Json.arr(unread));
    }

    private Object delete(Req req) {
        int uid = req.userId();
        List<String> ids = Json.strings(Json.get(req.body(), "message_ids", "ids"));
        for (JsonObject m : mine(uid, null)) {
            if (ids.contains(m.get("id").getAsString())) {
                store().remove("messages", m.get("id").getAsString());
            }
        }
        return null;
    }

    private Object send(Req req) {
        int uid = req.userId();
        Integer to = Json.integer(req.body(), "to_user_id");
        if (to == null || store().get("users", to) == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "user not exists");
        }
        JsonObject from = req.user();
        notify(store(), to, Json.integer(req.body(), 1, "type"), "p2p", Json.str(from, "nickname", "phone", "email"),
                req.required("content"), uid);
        return null;
    }

    private Object setting(Req req, String key) {
        JsonObject u = req.user();
        JsonObject v = req.obj().deepCopy();
        v.addProperty("update_time", Json.now());
        u.add(key, v);
        return null;
    }

    // ---------------------------------------------------------------- home inbox

    private Object sendInbox(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        JsonObject m = Json.obj("home_id", homeId, "from_user_id", uid, "title", req.str("title"),
                "content", req.required("content"), "type", Json.integer(req.body(), 0, "type"),
                "create_time", Json.now(), "read", false);
        store().insert("home_inbox", m);
        return Json.obj("id", m.get("id"));
    }

    private Object inbox(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        return Json.page(store().where("home_inbox", "home_id", homeId), req.body());
    }

    private Object deleteInbox(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        JsonObject m = store().need("home_inbox", req.param("message_id"), "message");
        if (!homeId.equals(Json.str(m, "home_id"))) {
            throw ApiError.notFound("message");
        }
        store().remove("home_inbox", req.param("message_id"));
        return null;
    }

    private Object deleteAllInbox(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needAdmin(store(), homeId, uid);
        for (JsonObject m : store().where("home_inbox", "home_id", homeId)) {
            store().remove("home_inbox", m.get("id").getAsString());
        }
        return null;
    }

    // ---------------------------------------------------------------- home events

    private List<JsonObject> eventsOf(int uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject home : Homes.homesOf(store(), uid)) {
            for (JsonObject e : store().where("home_events", "home_id", home.get("id").getAsString())) {
                if (Json.strings(e.get("deleted_by")).contains(String.valueOf(uid))) {
                    continue;
                }
                JsonObject v = e.deepCopy();
                v.remove("read_by");
                v.remove("deleted_by");
                v.addProperty("read", Json.strings(e.get("read_by")).contains(String.valueOf(uid)));
                l.add(v);
            }
        }
        return l;
    }

    private Object events(Req req, boolean countOnly) {
        int uid = req.userId();
        JsonObject page = Json.page(eventsOf(uid), req.body());
        return countOnly ? Json.obj("count", page.get("count")) : page;
    }

    private Object eventsRead(Req req) {
        int uid = req.userId();
        boolean all = Json.bool(req.body(), "is_read_all") == Boolean.TRUE;
        List<String> ids = Json.strings(Json.get(req.body(), "message_ids"));
        for (JsonObject home : Homes.homesOf(store(), uid)) {
            for (JsonObject e : store().where("home_events", "home_id", home.get("id").getAsString())) {
                if (all || ids.contains(e.get("id").getAsString())) {
                    if (!Json.strings(e.get("read_by")).contains(String.valueOf(uid))) {
                        e.getAsJsonArray("read_by").add(uid);
                    }
                }
            }
        }
        return null;
    }

    private Object deleteEvent(Req req) {
        int uid = req.userId();
        JsonObject e = store().need("home_events", req.param("message_id"), "message");
        Homes.needMember(store(), e.get("home_id").getAsString(), uid);
        if (!e.has("deleted_by")) {
            e.add("deleted_by", new com.google.gson.JsonArray());
        }
        e.getAsJsonArray("deleted_by").add(uid);
        return null;
    }
}
