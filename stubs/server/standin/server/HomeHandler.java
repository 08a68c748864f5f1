// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home API (the app's IHomeApi, /v2/homes..., and the space calls of ISHHomeApi,
 * /v3/realty-master-data/homes...): homes with their members and roles (see {@link Homes}),
 * properties, rooms and room backgrounds, home devices and members' device authority,
 * invitations ("home_invites": {id, home_id, home_name, inviter_id, account, invitee_id, role,
 * house_role, authority, expire_time, kind (member, transfer), state (0 pending, 1 accepted,
 * 2 denied, 3 invalid, 4 cancelled), device authority}), admin transfer, owner join.
 */
public class HomeHandler implements Router.Api {

    private static final String H = "/v2/homes/{home_id}";
    private static final String S = "/v3/realty-master-data/homes";
    private static final String[][] BACKGROUNDS = {{"bg-1", "Warm", "F2C58C"}, {"bg-2", "Sky", "8CC8F2"},
            {"bg-3", "Leaf", "9FD89A"}, {"bg-4", "Stone", "C4C4C4"}};
    private final StandInServer server;

    public HomeHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("GET", "/v2/homes", this::homes);
        r.add("POST", "/v2/homes", this::createHome);
        r.add("GET", H, this::detail);
        r.add("PUT", H, this::modify);
        r.add("DELETE", H, this::deleteHome);
        r.add("POST", H + "/property", this::setProperty);
        r.add("GET", H + "/property", this::properties);
        // rooms
        r.add("GET", "/v2/homes/room-backgrounds", this::backgrounds);
        r.open("GET", "/v2/homes/room-backgrounds/{file}", this::backgroundImage);
        r.add("POST", H + "/rooms", this::createRoom);
        r.add("PUT", H + "/rooms/{room_id}", this::modifyRoom);
        r.add("DELETE", H + "/rooms/{room_id}", this::deleteRoom);
        r.add("GET", H + "/rooms/{room_id}", this::roomDetail);
        r.add("POST", H + "/rooms/{room_id}/device", req -> roomDevices(req, 1));
        r.add("POST", H + "/rooms/{room_id}/device/delete", req -> roomDevices(req, 2));
        r.add("POST", H + "/rooms/{room_id}/devices", req -> roomDevices(req, 0));
        // devices and authority
        r.add("GET", H + "/devices", this::devices);
        r.add("POST", H + "/devices", this::addDevice);
        r.add("DELETE", H + "/devices/{device_id}", this::removeDevice);
        r.add("GET", H + "/devices/{device_id}/sub-devices", this::subDevices);
        r.add("PUT", H + "/device-permission", this::devicePermission);
        r.add("GET", H + "/device-authorities", this::authorities);
        r.add("POST", H + "/device-authorities", this::setAuthorities);
        r.add("PUT", H + "/device-authorities", this::setMemberAuthority);
        r.add("GET", H + "/device-authorities/{user_id}", this::memberAuthority);
        r.add("PUT", H + "/self-device-authorities", this::dropSelfAuthority);
        // members and invitations
        r.add("POST", H + "/invite", req -> invite(req, false));
        r.add("POST", H + "/invite-with-device-authority", req -> invite(req, false));
        r.add("POST", H + "/invite/accept", this::accept);
        r.add("POST", H + "/invite/deny", req -> answer(req, 2));
        r.add("POST", H + "/invite/cancel", req -> answer(req, 4));
        r.add("DELETE", "/v2/homes/invite-records", this::deleteInviteRecords);
        r.add("GET", "/v2/user/{user_id}/home-invitee-records", req -> inviteRecords(req, true));
        r.add("GET", "/v2/user/{user_id}/home-inviter-records", req -> inviteRecords(req, false));
        r.add("DELETE", H + "/members/{user_id}", this::deleteMember);
        r.add("PUT", H + "/members/{user_id}", this::modifyMember);
        r.add("POST", "/v2/homes/member-remark", this::memberRemark);
        r.add("POST", H + "/transfer/cancel", req -> answer(req, 4));
        r.add("POST", H + "/transfer/deny", req -> answer(req, 2));
        // space (property) calls
        r.add("POST", S + "/{home_id}/invite", req -> invite(req, true));
        r.add("POST", S + "/{home_id}/invite/accept", this::accept);
        r.add("DELETE", S + "/{home_id}/members/{user_id}", this::deleteMember);
        r.add("POST", S + "/{home_id}/admin/transfer", this::adminTransfer);
        r.add("POST", S + "/{home_id}/manager/transfer", this::managerTransfer);
        r.add("POST", S + "/{home_id}/admin/transfer/accept", this::accept);
        r.add("POST", S + "/{home_id}/return", this::returnHome);
        r.add("POST", S + "/owner/join", this::ownerJoin);
    }

    // ---------------------------------------------------------------- views

    private JsonObject memberView(JsonObject m, int viewer) {
        JsonObject v = m.deepCopy();
        JsonObject u = store().get("users", m.get("user_id").getAsString());
        if (u != null) {
            Json.copy(u, v, "nickname", "phone", "email", "avatar");
        }
        JsonObject remark = store().get("remarks", viewer + ":" + m.get("user_id").getAsString());
        if (remark != null && !v.has("remark")) {
            v.add("remark", remark.get("remark"));
        }
        return v;
    }

    private JsonArray rooms(String homeId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : store().where("rooms", "home_id", homeId)) {
            out.add(r);
        }
        return out;
    }

    private JsonObject homeView(JsonObject home, int viewer, boolean withRooms) {
        JsonObject v = home.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement m : home.getAsJsonArray("user_list")) {
            users.add(memberView(m.getAsJsonObject(), viewer));
        }
        v.add("user_list", users);
        if (withRooms) {
            v.add("rooms", rooms(home.get("id").getAsString()));
        }
        v.addProperty("role", Homes.role(home, viewer));
        return v;
    }

    private Object homes(Req req) {
        int uid = req.userId();
        String field = req.query("field");
        boolean withRooms = field != null && field.contains("room");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : Homes.homesOf(store(), uid)) {
            l.add(homeView(h, uid, withRooms));
        }
        return Json.obj("count", l.size(), "list", Json.arr(l));
    }

    private Object createHome(Req req) {
        int uid = req.userId();
        JsonObject h = Homes.create(store(), req.required("name"), uid, null, 2);
        return homeView(h, uid, true);
    }

    private Object detail(Req req) {
        int uid = req.userId();
        return homeView(Homes.needMember(store(), req.param("home_id"), uid), uid, true);
    }

    private Object modify(Req req) {
        int uid = req.userId();
        JsonObject h = Homes.needAdmin(store(), req.param("home_id"), uid);
        h.addProperty("name", req.required("name"));
        Homes.touch(h);
        return null;
    }

    private Object deleteHome(Req req) {
        int uid = req.userId();
        JsonObject h = Homes.needMember(store(), req.param("home_id"), uid);
        if (Homes.role(h, uid) != 1 || h.has("house_id") && !h.get("house_id").isJsonNull()) {
            throw ApiError.forbidden("only a user-made home can be deleted by its super admin");
        }
        store().remove("homes", h.get("id").getAsString());
        return null;
    }

    private Object setProperty(Req req) {
        int uid = req.userId();
        JsonObject h = Homes.needMember(store(), req.param("home_id"), uid);
        if (!h.has("property")) {
            h.add("property", new JsonObject());
        }
        for (Map.Entry<String, JsonElement> e : req.obj().entrySet()) {
            JsonElement v = e.getValue();
            h.getAsJsonObject("property").add(e.getKey(), v.isJsonObject() && v.getAsJsonObject().has("value") ? v : Json.obj("value", v));
        }
        return null;
    }

    private Object properties(Req req) {
        int uid = req.userId();
        JsonObject h = Homes.needMember(store(), req.param("home_id"), uid);
        return h.has("property") ? h.getAsJsonObject("property") : new JsonObject();
    }

    // ---------------------------------------------------------------- rooms

    private Object backgrounds(Req req) {
        req.user();
        JsonArray out = new JsonArray();
        for (String[] b : BACKGROUNDS) {
            out.add(Json.obj("id", b[0], "name", b[1], "background_url", req.baseUrl() + "/v2/homes/room-backgrounds/" + b[0] + ".png"));
        }
        return out;
    }

    private Object backgroundImage(Req req) throws IOException {
        String id = req.param("file").replace(".png", "");
        for (String[] b : BACKGROUNDS) {
            if (b[0].equals(id)) {
                return new Reply(200, "image/png", solidPng(Integer.parseInt(b[2], 16)));
            }
        }
        throw ApiError.notFound("background");
    }

    static byte[] solidPng(int rgb) throws IOException {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject room(Req req) {
        JsonObject room = store().need("rooms", req.param("room_id"), "room");
        if (!req.param("home_id").equals(Json.str(room, "home_id"))) {
            throw ApiError.notFound("room");
        }
        return room;
    }

    private Object createRoom(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needAdmin(store(), homeId, uid);
        String name = req.required("name");
        for (JsonObject r : store().where("rooms", "home_id", homeId)) {
            if (name.equals(Json.str(r, "name"))) {
                throw new ApiError(4001041, "room name exists");
            }
        }
        JsonObject room = Json.obj("home_id", homeId, "name", name, "background_url", req.str("background_url"),
                "background_name", backgroundName(req.str("background_url")),
                "is_default", false, "device_ids", new JsonArray(), "zone_ids", new JsonArray(), "create_time", Json.now());
        store().insert("rooms", room);
        return room;
    }

    private Object modifyRoom(Req req) {
        int uid = req.userId();
        Homes.needAdmin(store(), req.param("home_id"), uid);
        JsonObject room = room(req);
        Json.copy(req.body(), room, "name", "background_url", "background_name");
        // the app sends a background's url only: the room keeps the name that goes with it
        room.addProperty("background_name", backgroundName(Json.str(room, "background_url")));
        return room;
    }

    /** The name of the background at this url (null: none of these). */
    private static String backgroundName(String url) {
        for (String[] b : BACKGROUNDS) {
            if (url != null && url.endsWith("/" + b[0] + ".png")) {
                return b[1];
            }
        }
        return null;
    }

    private Object deleteRoom(Req req) {
        int uid = req.userId();
        Homes.needAdmin(store(), req.param("home_id"), uid);
        JsonObject room = room(req);
        store().remove("rooms", room.get("id").getAsString());
        return null;
    }

    private Object roomDetail(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        return room(req);
    }

    /** mode 1 adds device_id, 2 removes it; 0 reads opt (1 add, 2 remove, 3 replace) and device_ids. */
    private Object roomDevices(Req req, int mode) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        JsonObject room = room(req);
        List<String> ids = mode == 0 ? Json.strings(Json.get(req.body(), "device_ids")) : Json.strings(Json.get(req.body(), "device_id"));
        int opt = mode == 0 ? Json.integer(req.body(), 1, "opt") : mode;
        if (opt == 1 || opt == 3) {
            for (String id : ids) {
                JsonObject d = Devices.need(store(), id);
                if (!homeId.equals(Json.str(d, "home_id"))) {
                    throw new ApiError(4001042, "device " + id + " is not in this home");
                }
            }
        }
        List<String> now = Json.strings(room.get("device_ids"));
        if (opt == 3) {
            now.clear();
        }
        for (String id : ids) {
            if (opt == 2) {
                now.remove(id);
            } else if (!now.contains(id)) {
                // a device is in one room at a time
                for (JsonObject other : store().where("rooms", "home_id", homeId)) {
                    List<String> o = Json.strings(other.get("device_ids"));
                    if (other != room && o.remove(id)) {
                        other.add("device_ids", Json.arr(o));
                    }
                }
                now.add(id);
            }
        }
        room.add("device_ids", Json.arr(now));
        return null;
    }

    // ---------------------------------------------------------------- devices

    private Object devices(Req req) {
        int uid = req.userId();
        JsonObject home = Homes.needMember(store(), req.param("home_id"), uid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : store().where("devices", "home_id", home.get("id").getAsString())) {
            if (Devices.homeAuthority(store(), home, uid, d) != null) {
                l.add(Devices.view(store(), d, uid));
            }
        }
        return Json.obj("count", l.size(), "list", Json.arr(l));
    }

    private Object addDevice(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        Integer deviceId = Json.integer(req.body(), "device_id");
        JsonObject d = Devices.need(store(), deviceId);
        JsonObject sub = Devices.subscription(store(), uid, deviceId);
        if (sub == null) {
            throw new ApiError(40329001, "device not subscribed");
        }
        String old = Json.str(d, "home_id");
        if (old != null && !old.equals(homeId)) {
            throw new ApiError(4001043, "device already in another home");
        }
        d.addProperty("home_id", homeId);
        String authority = req.str("authority");
        if (authority != null) {
            d.addProperty("home_authority", authority);
        }
        MessageHandler.homeEvent(store(), homeId, 2, "Device added", Json.str(d, "name") + " was added to " + Json.str(home, "name"));
        return null;
    }

    private Object removeDevice(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needAdmin(store(), homeId, uid);
        JsonObject d = Devices.need(store(), req.param("device_id"));
        if (!homeId.equals(Json.str(d, "home_id"))) {
            throw ApiError.notFound("home device");
        }
        d.remove("home_id");
        d.remove("home_authority");
        for (JsonObject r : store().where("rooms", "home_id", homeId)) {
            List<String> ids = Json.strings(r.get("device_ids"));
            if (ids.remove(d.get("id").getAsString())) {
                r.add("device_ids", Json.arr(ids));
            }
        }
        return null;
    }

    private Object subDevices(Req req) {
        int uid = req.userId();
        JsonObject home = Homes.needMember(store(), req.param("home_id"), uid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : store().where("devices", "gateway_id", Integer.parseInt(req.param("device_id")))) {
            // the gateway's sub-devices in this home and those in no home yet (the app offers these to add)
            if (Json.str(d, "home_id") == null || home.get("id").getAsString().equals(Json.str(d, "home_id"))) {
                l.add(Devices.view(store(), d, uid));
            }
        }
        return Json.obj("count", l.size(), "list", Json.arr(l));
    }

    private JsonObject auth(String homeId, int userId) {
        String key = homeId + ":" + userId;
        JsonObject a = store().get("home_auth", key);
        if (a == null) {
            a = Json.obj("user_id", userId, "is_control_all_device", true, "devices", new JsonObject());
            store().put("home_auth", key, a);
        }
        return a;
    }

    private JsonArray authList(JsonObject home, int userId) {
        JsonArray devs = new JsonArray();
        for (JsonObject d : store().where("devices", "home_id", home.get("id").getAsString())) {
            String a = Devices.homeAuthority(store(), home, userId, d);
            if (a != null) {
                devs.add(Json.obj("id", d.get("id"), "authority", a));
            }
        }
        return devs;
    }

    private Object devicePermission(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        Integer deviceId = Json.integer(req.body(), "device_id");
        Devices.need(store(), deviceId);
        String authority = req.str("authority");
        for (String user : Json.strings(Json.get(req.body(), "user_ids"))) {
            int target = Integer.parseInt(user);
            if (Homes.member(home, target) == null) {
                continue;
            }
            JsonObject a = auth(homeId, target);
            if (Json.bool(a, "is_control_all_device") != Boolean.FALSE) {
                // turn "all devices" into an explicit list before changing one
                a.add("devices", new JsonObject());
                for (JsonObject d : store().where("devices", "home_id", homeId)) {
                    a.getAsJsonObject("devices").addProperty(d.get("id").getAsString(), "RW");
                }
                a.addProperty("is_control_all_device", false);
            }
            if (authority == null || authority.isEmpty()) {
                a.getAsJsonObject("devices").remove(String.valueOf(deviceId));
            } else {
                a.getAsJsonObject("devices").addProperty(String.valueOf(deviceId), authority);
            }
        }
        return null;
    }

    private Object authorities(Req req) {
        int uid = req.userId();
        JsonObject home = Homes.needMember(store(), req.param("home_id"), uid);
        JsonArray out = new JsonArray();
        for (JsonElement m : home.getAsJsonArray("user_list")) {
            int id = m.getAsJsonObject().get("user_id").getAsInt();
            out.add(Json.obj("user_id", id, "devices", authList(home, id)));
        }
        return out;
    }

    private void setDevices(String homeId, int userId, Boolean all, JsonArray devices) {
        JsonObject a = auth(homeId, userId);
        if (all != null) {
            a.addProperty("is_control_all_device", all);
        } else {
            a.addProperty("is_control_all_device", false);
        }
        JsonObject map = new JsonObject();
        if (devices != null) {
            for (JsonElement e : devices) {
                String id = Json.str(e, "id", "device_id");
                String authority = Json.str(e, "authority");
                if (id != null && authority != null && !authority.isEmpty()) {
                    map.addProperty(id, authority);
                }
            }
        }
        a.add("devices", map);
    }

    private Object setAuthorities(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        JsonArray users = Json.arrAt(req.body(), "users");
        if (users != null) {
            for (JsonElement u : users) {
                // the listed devices change; the member keeps the authority he has on the others
                int member = Json.integer(u, 0, "user_id");
                JsonArray devices = new JsonArray();
                for (JsonObject d : store().where("devices", "home_id", homeId)) {
                    String authority = Devices.homeAuthority(store(), home, member, d);
                    if (authority != null) {
                        devices.add(Json.obj("id", d.get("id"), "authority", authority));
                    }
                }
                devices.addAll(Json.arrAt(u, "devices") == null ? new JsonArray() : Json.arrAt(u, "devices"));
                setDevices(homeId, member, false, devices);
            }
        }
        return null;
    }

    private Object setMemberAuthority(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        int target = Json.integer(req.body(), 0, "user_id");
        if (Homes.member(home, target) == null) {
            throw ApiError.notFound("home member");
        }
        // the listed devices are added to (or change on) the member's devices; removal has its own call
        JsonArray devices = authList(home, target);
        JsonArray listed = Json.arrAt(req.body(), "device_list", "devices");
        devices.addAll(listed == null ? new JsonArray() : listed);
        setDevices(homeId, target, Json.bool(req.body(), "is_control_all_device"), devices);
        return null;
    }

    private Object memberAuthority(Req req) {
        int uid = req.userId();
        JsonObject home = Homes.needMember(store(), req.param("home_id"), uid);
        int target = Integer.parseInt(req.param("user_id"));
        if (Homes.member(home, target) == null) {
            throw ApiError.notFound("home member");
        }
        JsonObject a = store().get("home_auth", home.get("id").getAsString() + ":" + target);
        boolean all = a == null || Json.bool(a, "is_control_all_device") != Boolean.FALSE;
        JsonArray out = new JsonArray();
        out.add(Json.obj("user_id", target, "is_control_all_device", all, "device_list", authList(home, target)));
        return out;
    }

    private Object dropSelfAuthority(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        List<String> ids = Json.strings(Json.get(req.body(), "device_ids"));
        JsonObject a = auth(homeId, uid);
        if (Json.bool(a, "is_control_all_device") != Boolean.FALSE) {
            a.add("devices", new JsonObject());
            for (JsonObject d : store().where("devices", "home_id", homeId)) {
                a.getAsJsonObject("devices").addProperty(d.get("id").getAsString(), "RW");
            }
            a.addProperty("is_control_all_device", false);
        }
        for (String id : ids) {
            a.getAsJsonObject("devices").remove(id);
        }
        return null;
    }

    // ---------------------------------------------------------------- invitations and members

    private JsonObject userByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (JsonObject u : store().all("users")) {
            if (account.equalsIgnoreCase(Json.str(u, "phone")) || account.equalsIgnoreCase(Json.str(u, "email"))
                    || account.equals(Json.str(u, "id"))) {
                return u;
            }
        }
        return null;
    }

    private Object invite(Req req, boolean space) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        String account = req.str("account");
        JsonObject invitee = userByAccount(account);
        if (account == null && Json.integer(req.body(), "mode") == null) {
            throw ApiError.badRequest("param account is required");
        }
        if (invitee != null && Homes.member(home, invitee.get("id").getAsInt()) != null) {
            throw new ApiError(4001243, "already a member of this home");
        }
        int role = Json.integer(req.body(), 3, "role");
        if (role < Homes.role(home, uid)) {
            throw ApiError.forbidden("cannot invite with a higher role than one's own");
        }
        JsonObject inv = Json.obj("home_id", homeId, "home_name", home.get("name"), "inviter_id", uid,
                "inviter_name", Json.str(me, "nickname", "phone", "email"), "account", account,
                "invitee_id", invitee == null ? null : invitee.get("id"), "role", role, "kind", "member", "state", 0,
                "create_time", Json.now());
        Json.copy(req.body(), inv, "house_role", "authority", "expire_time", "mode", "is_control_all_device", "devices");
        store().insert("home_invites", inv);
        if (invitee != null) {
            MessageHandler.notify(store(), invitee.get("id").getAsInt(), 2, "notify", "Home invitation",
                    Json.str(me, "nickname", "phone") + " invites you to " + Json.str(home, "name"), uid);
            // the invitee's app is told at once (cloud event 10: the invite dialog)
            server.notifyUser(invitee.get("id").getAsInt(), 10, Json.obj("opt", "invite", "home_id", homeId,
                    "home_name", home.get("name"), "invite_id", inv.get("id"), "from_name", Json.str(me, "nickname", "phone")));
        }
        JsonObject answer = Json.obj("invite_id", inv.get("id"));
        return space ? Json.ok(answer) : answer;
    }

    private JsonObject invitation(Req req, String homeId) {
        JsonObject inv = store().need("home_invites", req.required("invite_id"), "invitation");
        if (!homeId.equals(Json.str(inv, "home_id"))) {
            throw ApiError.notFound("invitation");
        }
        if (inv.get("state").getAsInt() != 0) {
            throw new ApiError(4001045, "invitation is no longer pending");
        }
        if (inv.has("expire_at") && inv.get("expire_at").getAsLong() < System.currentTimeMillis()) {
            inv.addProperty("state", 3);
            throw new ApiError(4001045, "invitation expired");
        }
        return inv;
    }

    private boolean isInvitee(JsonObject inv, JsonObject user) {
        String account = Json.str(inv, "account");
        Integer inviteeId = Json.integer(inv, "invitee_id");
        return inviteeId != null ? inviteeId == user.get("id").getAsInt()
                : account == null || account.equalsIgnoreCase(Json.str(user, "phone")) || account.equalsIgnoreCase(Json.str(user, "email"));
    }

    /** Accepting a member invitation (joins with its role) or a transfer (takes over the inviter's role). */
    private Object accept(Req req) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        String homeId = req.param("home_id");
        JsonObject home = store().need("homes", homeId, "home");
        JsonObject inv = invitation(req, homeId);
        if (!isInvitee(inv, me)) {
            throw ApiError.forbidden("not invited");
        }
        int inviter = inv.get("inviter_id").getAsInt();
        if ("transfer".equals(Json.str(inv, "kind"))) {
            int role = Math.max(1, Homes.role(home, inviter));
            if (Homes.member(home, uid) == null) {
                Homes.addMember(home, uid, role, Json.integer(inv, 3, "house_role"));
            } else {
                Homes.member(home, uid).addProperty("role", role);
            }
            JsonObject old = Homes.member(home, inviter);
            if (old != null) {
                old.addProperty("role", 3);
            }
        } else {
            Homes.addMember(home, uid, inv.get("role").getAsInt(), Json.integer(inv, 3, "house_role"));
            if (Json.bool(inv, "is_control_all_device") == Boolean.FALSE || inv.has("devices")) {
                setDevices(homeId, uid, Json.bool(inv, "is_control_all_device"), Json.arrAt(inv, "devices"));
            }
            MessageHandler.homeEvent(store(), homeId, 1, "Member joined", Json.str(me, "nickname", "phone", "email") + " joined the home");
            // the inviter's app is told at once (cloud event 12: its invitation page turns to success)
            server.notifyUser(inviter, 12, Json.obj("type", "add", "home_id", homeId, "home_name", home.get("name"),
                    "user_id", uid, "from_id", inviter, "from_name", inv.get("inviter_name")));
        }
        Homes.touch(home);
        inv.addProperty("state", 1);
        inv.addProperty("invitee_id", uid);
        inv.addProperty("update_time", Json.now());
        return null;
    }

    /** state 2: the invitee denies; state 4: the inviter (or an admin) cancels. */
    private Object answer(Req req, int state) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        String homeId = req.param("home_id");
        JsonObject home = store().need("homes", homeId, "home");
        JsonObject inv = invitation(req, homeId);
        if (state == 2 && !isInvitee(inv, me)) {
            throw ApiError.forbidden("not invited");
        }
        if (state == 4 && inv.get("inviter_id").getAsInt() != uid && Homes.role(home, uid) > 2) {
            throw ApiError.forbidden("not your invitation");
        }
        inv.addProperty("state", state);
        inv.addProperty("reason", req.str("reason"));
        inv.addProperty("update_time", Json.now());
        return null;
    }

    private Object deleteInviteRecords(Req req) {
        int uid = req.userId();
        for (String id : Json.strings(Json.get(req.body(), "invite_ids"))) {
            JsonObject inv = store().get("home_invites", id);
            if (inv != null && (inv.get("inviter_id").getAsInt() == uid || Integer.valueOf(uid).equals(Json.integer(inv, "invitee_id")))) {
                store().remove("home_invites", id);
            }
        }
        return null;
    }

    private Object inviteRecords(Req req, boolean asInvitee) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject inv : store().all("home_invites")) {
            boolean match = asInvitee ? isInvitee(inv, me) : inv.get("inviter_id").getAsInt() == uid;
            if (match) {
                JsonObject v = inv.deepCopy();
                v.add("invite_id", inv.get("id"));
                l.add(v);
            }
        }
        l.sort((a, b) -> Json.str(b, "create_time").compareTo(Json.str(a, "create_time")));
        return Json.obj("count", l.size(), "list", Json.arr(l));
    }

    private Object deleteMember(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needMember(store(), homeId, uid);
        int target = Integer.parseInt(req.param("user_id"));
        if (target != uid) {
            int mine = Homes.role(home, uid);
            int theirs = Homes.role(home, target);
            if (mine > 2 || theirs <= mine) {
                throw ApiError.forbidden("cannot remove this member");
            }
        } else if (Homes.role(home, uid) == 1 && home.getAsJsonArray("user_list").size() > 1) {
            throw new ApiError(4001046, "transfer the home before leaving it");
        }
        if (!Homes.removeMember(home, target)) {
            throw ApiError.notFound("home member");
        }
        store().remove("home_auth", homeId + ":" + target);
        // the removed user's app is told at once (cloud event 12: the removal dialog)
        server.notifyUser(target, 12, Json.obj("type", "remove", "home_id", homeId, "home_name", home.get("name"),
                "user_id", target, "from_id", uid, "from_name", Json.str(req.user(), "nickname", "phone", "email")));
        return null;
    }

    private Object modifyMember(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        JsonObject m = Homes.member(home, Integer.parseInt(req.param("user_id")));
        if (m == null) {
            throw ApiError.notFound("home member");
        }
        Integer role = Json.integer(req.body(), "role");
        if (role != null && role != 0) {
            if (role < Homes.role(home, uid)) {
                throw ApiError.forbidden("cannot give a higher role than one's own");
            }
            m.addProperty("role", role);
        }
        Json.copy(req.body(), m, "remark", "expire_time");
        Homes.touch(home);
        return null;
    }

    private Object memberRemark(Req req) {
        int uid = req.userId();
        JsonObject home = Homes.needMember(store(), req.required("home_id"), uid);
        JsonObject m = Homes.member(home, Json.integer(req.body(), 0, "user_id"));
        if (m == null) {
            throw ApiError.notFound("home member");
        }
        m.addProperty("remark", req.str("remark"));
        Homes.touch(home);
        return null;
    }

    /** Immediate hand-over of the caller's role to another member; the caller becomes a user. */
    private Object adminTransfer(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        Integer target = Json.integer(req.body(), "user_id");
        if (target == null) {
            JsonObject u = userByAccount(req.str("account"));
            target = u == null ? null : u.get("id").getAsInt();
        }
        JsonObject m = target == null ? null : Homes.member(home, target);
        if (m == null) {
            throw ApiError.notFound("home member");
        }
        m.addProperty("role", Homes.role(home, uid));
        Homes.member(home, uid).addProperty("role", 3);
        Homes.touch(home);
        return null;
    }

    /** A transfer invitation (e.g. shown as a QR code); accepted with admin/transfer/accept. */
    private Object managerTransfer(Req req) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        String homeId = req.param("home_id");
        JsonObject home = Homes.needAdmin(store(), homeId, uid);
        JsonObject inv = Json.obj("home_id", homeId, "home_name", home.get("name"), "inviter_id", uid,
                "inviter_name", Json.str(me, "nickname", "phone"), "account", req.str("account"),
                "invitee_id", Json.integer(req.body(), "user_id"), "kind", "transfer", "state", 0,
                "mode", Json.integer(req.body(), 0, "mode"), "create_time", Json.now());
        store().insert("home_invites", inv);
        return Json.ok(Json.obj("invite_id", inv.get("id")));
    }

    /** The house's owner takes the home back: becomes super admin; the others are removed. */
    private Object returnHome(Req req) {
        int uid = req.userId();
        JsonObject home = store().need("homes", req.param("home_id"), "home");
        String houseId = Json.str(home, "house_id");
        JsonObject link = houseId == null ? null : store().get("house_users", houseId + ":" + uid);
        if (link == null || link.get("house_role").getAsInt() != 1) {
            throw ApiError.forbidden("only the house owner takes the home back");
        }
        home.add("user_list", new JsonArray());
        Homes.addMember(home, uid, 1, 1);
        return null;
    }

    private Object ownerJoin(Req req) {
        int uid = req.userId();
        String phone = req.query("manage_phone");
        String code = req.query("verification_code");
        if (phone == null) {
            phone = req.required("manage_phone", "phone");
            code = req.str("verification_code", "verifycode");
        }
        List<String> houses = HouseHandler.ownerJoin(server, uid, phone, code);
        return Json.ok(Json.obj("house_ids", Json.arr(houses)));
    }
}
