// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Devices and products (the app's IDeviceApi and ISHProductApi, and the IoT SDK's own cloud
 * calls): subscribing devices by serial number (only a device the platform holds) or QR code (a
 * device of a known product is made on its first subscription, as the factory's registration
 * would have it), the user's
 * subscribed devices, device properties and data points, commands, sharing ("device_shares":
 * {invite_code, device_id, from_id, user, to_id, authority, mode, state, create_date}),
 * products' data points and thing models, and the SDK's pairing info per user and device.
 * See {@link Devices} for the records.
 */
public class DeviceHandler implements Router.Api {

    private final StandInServer server;

    public DeviceHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("GET", "/v2/user/{user_id}/subscribe/devices", this::subscribed);
        r.add("GET", "/v2/user/{user_id}/subscribe/gateway/{gateway_id}/devices", this::byGateway);
        r.add("POST", "/v2/user/{user_id}/subscribe_by_sn", this::subscribeBySn);
        r.add("POST", "/v2/user/{user_id}/qrcode_subscribe", this::subscribeByQrCode);
        r.add("POST", "/v2/user/{user_id}/register_subscribe", this::registerSubscribe);
        r.add("POST", "/v2/user/{user_id}/unsubscribe", this::unsubscribe);
        r.add("GET", "/v2/user/{user_id}/subscribe/{device_id}/users", this::subscribers);
        r.add("POST", "/v2/user/{user_id}/devices_online", this::onlineState);
        r.add("GET", "/v2/home/{home_id}/devices", this::homeDevices);
        // pairing info (SDK)
        r.add("POST", "/v2/user/{user_id}/subscribe/info/{device_id}", req -> pairing(req, "POST"));
        r.add("GET", "/v2/user/{user_id}/subscribe/info/{device_id}", req -> pairing(req, "GET"));
        r.add("PUT", "/v2/user/{user_id}/subscribe/info/{device_id}", req -> pairing(req, "PUT"));
        r.add("POST", "/v2/user/{user_id}/subscribe/infos", this::pairings);
        // device
        r.add("GET", "/v2/product/{product_id}/device/{device_id}", this::info);
        r.add("PUT", "/v2/product/{product_id}/device/{device_id}", this::modifyInfo);
        r.add("GET", "/v2/product/{product_id}/device/{device_id}/property", this::properties);
        r.add("POST", "/v2/product/{product_id}/device/{device_id}/property", this::setProperties);
        r.add("PUT", "/v2/product/{product_id}/device/{device_id}/property", this::setProperties);
        r.add("DELETE", "/v2/product/{product_id}/device/{device_id}/property/{key}", this::deleteProperty);
        r.add("POST", "/v2/product/{product_id}/device/{device_id}/alarm_logs", this::alarmLogs);
        r.add("GET", "/v2/product/{product_id}/device/{device_id}/geography", this::geography);
        r.add("POST", "/v2/device/{device_id}/command", this::command);
        // product
        r.add("GET", "/v2/product/{product_id}/datapoints", this::productDatapoints);
        r.add("GET", "/v2/product/{product_id}/property", this::productProperty);
        r.add("GET", "/v2/product/{product_id}/thing-model", this::thingModel);
        // sharing
        r.add("POST", "/v2/share/device", this::share);
        r.add("POST", "/v2/share/device/cancel", req -> shareAnswer(req, "cancel"));
        r.add("POST", "/v2/share/device/accept", req -> shareAnswer(req, "accept"));
        r.add("POST", "/v2/share/device/deny", req -> shareAnswer(req, "deny"));
        r.add("GET", "/v2/share/device/list", req -> shares(req, false));
        r.add("POST", "/v2/share/device/list", req -> shares(req, true));
        r.add("DELETE", "/v2/share/device/delete/{invite_code}", this::deleteShare);
        r.add("POST", "/v2/share/device/delete", this::deleteShares);
    }

    private JsonObject device(Req req, int uid) {
        JsonObject d = Devices.needAccess(store(), uid, req.param("device_id"));
        String pid = req.param("product_id");
        if (pid != null && !pid.equals(Json.str(d, "product_id"))) {
            throw ApiError.notFound("device of this product");
        }
        return d;
    }

    // ---------------------------------------------------------------- subscriptions

    /** A JSON array; with ?version= (the SDK's call) {"version", "list"}. */
    private Object subscribed(Req req) {
        int uid = req.userId();
        JsonArray out = new JsonArray();
        for (JsonObject d : Devices.visible(store(), uid)) {
            out.add(Devices.view(store(), d, uid));
        }
        String version = req.query("version");
        if (version != null) {
            return Json.obj("version", Integer.parseInt(version.isEmpty() ? "0" : version), "list", out);
        }
        return out;
    }

    private Object byGateway(Req req) {
        int uid = req.userId();
        int gw = Integer.parseInt(req.param("gateway_id"));
        JsonArray out = new JsonArray();
        for (JsonObject d : Devices.visible(store(), uid)) {
            if (Json.integer(d, 0, "gateway_id") == gw) {
                out.add(Devices.view(store(), d, uid));
            }
        }
        return out;
    }

    private JsonObject subscribeTo(int uid, JsonObject d, int source) {
        if (Devices.subscription(store(), uid, d.get("id").getAsInt()) != null) {
            throw new ApiError(4001033, "device already subscribed");
        }
        boolean first = store().where("subscriptions", "device_id", d.get("id").getAsInt()).isEmpty();
        Devices.subscribe(store(), uid, d, first ? 0 : 1, source);
        server.notifyUser(uid, 6, Json.obj("sub", 1, "device_id", d.get("id")));
        return Json.obj("id", d.get("id"), "mac", d.get("mac"), "product_id", d.get("product_id"));
    }

    private Object subscribeBySn(Req req) {
        int uid = req.userId();
        String pid = req.required("product_id");
        String sn = req.required("sn");
        JsonObject d = null;
        for (JsonObject x : store().where("devices", "sn", sn)) {
            if (pid.equals(Json.str(x, "product_id"))) {
                d = x;
            }
        }
        if (d == null) {
            throw new ApiError(4041008, "device not exists");
        }
        String homeId = Json.str(d, "home_id");
        JsonObject home = homeId == null ? null : store().get("homes", homeId);
        if (home != null && Homes.member(home, uid) == null) {
            // the home-add would be refused: no subscription is left behind
            throw new ApiError(4001043, "device already in another home");
        }
        return subscribeTo(uid, d, 5);
    }

    /** A device share's QR code (its invite code), or a device label "product_id:mac" / {"product_id","mac"}. */
    private Object subscribeByQrCode(Req req) {
        int uid = req.userId();
        String code = req.required("qr_code").trim();
        JsonObject share = store().get("device_shares", code);
        if (share != null) {
            acceptShare(share, req.user());
            JsonObject d = Devices.need(store(), share.get("device_id").getAsInt());
            return Json.obj("id", d.get("id"), "mac", d.get("mac"), "product_id", d.get("product_id"));
        }
        String pid;
        String mac;
        if (code.startsWith("{")) {
            JsonElement j = Json.parse(code);
            pid = Json.str(j, "product_id", "pid");
            mac = Json.str(j, "mac", "sn");
        } else if (code.contains(":")) {
            pid = code.substring(0, code.indexOf(':'));
            mac = code.substring(code.indexOf(':') + 1);
        } else {
            throw new ApiError(4001035, "unknown QR code");
        }
        JsonObject d = store().first("devices", "mac", mac);
        if (d == null) {
            d = Devices.create(store(), pid, mac, mac, null);
        }
        return subscribeTo(uid, d, 3);
    }

    /**
     * The SDK's subscription of a device found on the LAN: {product_id, mac, name?} -> the device.
     * A device of a known product is made on its first use; subscribing it again is answered with
     * the device as it is.
     */
    private Object registerSubscribe(Req req) {
        int uid = req.userId();
        String pid = req.required("product_id");
        String mac = req.required("mac");
        JsonObject d = null;
        for (JsonObject x : store().where("devices", "mac", mac)) {
            if (pid.equals(Json.str(x, "product_id"))) {
                d = x;
            }
        }
        if (d == null) {
            String name = req.str("name");
            d = Devices.create(store(), pid, mac, mac, name == null || name.isEmpty() ? null : name);
        }
        if (Devices.subscription(store(), uid, d.get("id").getAsInt()) == null) {
            subscribeTo(uid, d, 1);
        }
        return Devices.view(store(), d, uid);
    }

    private Object unsubscribe(Req req) {
        int uid = req.userId();
        Integer id = Json.integer(req.body(), "device_id", "id");
        if (id == null || store().remove("subscriptions", uid + ":" + id) == null) {
            throw new ApiError(40329001, "device not subscribed");
        }
        server.notifyUser(uid, 6, Json.obj("sub", 0, "device_id", id));
        return null;
    }

    private Object subscribers(Req req) {
        int uid = req.userId();
        JsonObject d = Devices.needAccess(store(), uid, req.param("device_id"));
        JsonArray list = new JsonArray();
        for (JsonObject sub : store().where("subscriptions", "device_id", d.get("id").getAsInt())) {
            JsonObject u = store().get("users", sub.get("user_id").getAsString());
            JsonObject v = Json.obj("user_id", sub.get("user_id"), "role", sub.get("role"), "authority", sub.get("authority"));
            if (u != null) {
                Json.copy(u, v, "nickname", "phone", "email");
            }
            list.add(v);
        }
        // members of the device's home whom the home's device authority lets use it ("HID": hidden from them)
        JsonObject home = Json.str(d, "home_id") == null ? null : store().get("homes", Json.str(d, "home_id"));
        for (JsonElement m : home == null ? new JsonArray() : home.getAsJsonArray("user_list")) {
            int member = m.getAsJsonObject().get("user_id").getAsInt();
            String authority = Devices.homeAuthority(store(), home, member, d);
            if (Devices.subscription(store(), member, d.get("id").getAsInt()) == null && authority != null && !"HID".equals(authority)) {
                list.add(Json.obj("user_id", member, "role", 1, "authority", authority));
            }
        }
        return Json.obj("list", list);
    }

    private Object onlineState(Req req) {
        int uid = req.userId();
        JsonArray out = new JsonArray();
        for (String id : Json.strings(Json.get(req.body(), "devices"))) {
            JsonObject d = store().get("devices", id);
            if (d != null && Devices.authority(store(), uid, d) != null) {
                out.add(Json.obj("id", d.get("id"), "device_id", d.get("id"), "is_online", d.get("is_online")));
            }
        }
        return Json.obj("list", out);
    }

    private Object homeDevices(Req req) {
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

    // ---------------------------------------------------------------- pairing info (SDK)

    private Object pairing(Req req, String method) {
        int uid = req.userId();
        JsonObject d = Devices.needAccess(store(), uid, req.param("device_id"));
        String key = uid + ":" + d.get("id").getAsString();
        JsonObject info = store().get("pairings", key);
        if (info == null) {
            info = Json.obj("device_id", d.get("id"), "user_id", uid);
            store().put("pairings", key, info);
        }
        if ("POST".equals(method)) {
            for (Map.Entry<String, JsonElement> e : req.obj().entrySet()) {
                info.add(e.getKey(), e.getValue());
            }
        } else if ("PUT".equals(method)) {
            // a list of field names to drop, e.g. ["pairing"]
            if (req.body().isJsonArray()) {
                for (String f : Json.strings(req.body())) {
                    info.remove(f);
                }
            } else {
                for (Map.Entry<String, JsonElement> e : req.obj().entrySet()) {
                    info.add(e.getKey(), e.getValue());
                }
            }
        }
        return info;
    }

    /** {device_list: [ids]} -> {count, list: [{device_id, pairing}]} of the user's devices. */
    private Object pairings(Req req) {
        int uid = req.userId();
        List<String> wanted = Json.strings(Json.get(req.body(), "device_list"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : store().all("pairings")) {
            if (p.has("user_id") && p.get("user_id").getAsInt() != uid) {
                continue;
            }
            if (wanted.isEmpty() || wanted.contains(p.get("device_id").getAsString())) {
                l.add(p);
            }
        }
        return Json.obj("count", l.size(), "list", Json.arr(l));
    }

    // ---------------------------------------------------------------- device

    private Object info(Req req) {
        int uid = req.userId();
        return Devices.view(store(), device(req, uid), uid);
    }

    private Object modifyInfo(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        Json.copy(req.body(), d, "name");
        return null;
    }

    private Object properties(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        return d.has("properties") ? d.getAsJsonObject("properties") : new JsonObject();
    }

    private Object setProperties(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        if (!d.has("properties")) {
            d.add("properties", new JsonObject());
        }
        for (Map.Entry<String, JsonElement> e : req.obj().entrySet()) {
            d.getAsJsonObject("properties").add(e.getKey(), e.getValue());
        }
        return null;
    }

    private Object deleteProperty(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        if (!d.has("properties") || d.getAsJsonObject("properties").remove(req.param("key")) == null) {
            throw new ApiError(4041020, "property not exists");
        }
        return null;
    }

    private Object alarmLogs(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        return Json.page(store().where("alarm_logs", "device_id", d.get("id").getAsInt()), req.body());
    }

    /** Where the device is: the city of its home's house project, if any. */
    private Object geography(Req req) {
        int uid = req.userId();
        JsonObject d = device(req, uid);
        JsonObject project = null;
        JsonObject home = Json.str(d, "home_id") == null ? null : store().get("homes", Json.str(d, "home_id"));
        JsonObject house = home == null || Json.str(home, "house_id") == null ? null : store().get("houses", Json.str(home, "house_id"));
        if (house != null) {
            project = store().get("projects", Json.str(house, "project_id"));
        }
        if (project == null) {
            throw new ApiError(4041017, "device location unknown");
        }
        return Json.obj("country", project.get("country_code"), "province", project.get("province"),
                "city", project.get("city_name"), "lon", project.get("longitude"), "lat", project.get("latitude"));
    }

    /** command: [{index, value}] sets data-point values. */
    private Object command(Req req) {
        int uid = req.userId();
        JsonObject d = Devices.needAccess(store(), uid, req.param("device_id"));
        String authority = Devices.authority(store(), uid, d);
        if (authority != null && !authority.contains("W")) {
            throw ApiError.forbidden("no write authority on this device");
        }
        if (!d.has("datapoints")) {
            d.add("datapoints", new JsonObject());
        }
        JsonArray cmd = Json.arrAt(req.body(), "command");
        if (cmd != null) {
            for (JsonElement c : cmd) {
                String index = Json.str(c, "index");
                if (index != null) {
                    d.getAsJsonObject("datapoints").add(index, Json.get(c, "value") == null ? com.google.gson.JsonNull.INSTANCE : Json.get(c, "value"));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- product

    private JsonObject product(Req req) {
        req.user();
        return store().need("products", req.param("product_id"), "product");
    }

    private Object productDatapoints(Req req) {
        JsonObject p = product(req);
        return p.has("datapoints") ? p.getAsJsonArray("datapoints") : new JsonArray();
    }

    private Object productProperty(Req req) {
        JsonObject p = product(req);
        return Json.obj("id", p.get("id"), "name", p.get("name"), "is_gateway", p.get("is_gateway"));
    }

    private Object thingModel(Req req) {
        JsonObject p = product(req);
        return p.has("thing_model") ? p.getAsJsonObject("thing_model") : new JsonObject();
    }

    // ---------------------------------------------------------------- sharing

    private Object share(Req req) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        Integer deviceId = Json.integer(req.body(), "device_id");
        JsonObject sub = deviceId == null ? null : Devices.subscription(store(), uid, deviceId);
        if (sub == null || sub.get("role").getAsInt() != 0) {
            throw ApiError.forbidden("only the device's admin shares it");
        }
        String mode = req.str("mode");
        String account = req.str("user");
        JsonObject to = null;
        if (!"qrcode".equals(mode)) {
            for (JsonObject u : store().all("users")) {
                if (account != null && (account.equalsIgnoreCase(Json.str(u, "phone")) || account.equalsIgnoreCase(Json.str(u, "email")))) {
                    to = u;
                }
            }
            if (to == null) {
                throw new ApiError(ApiError.USER_NOT_FOUND, "user not exists");
            }
        }
        String code = store().randomHex(8);
        JsonObject s = Json.obj("invite_code", code, "device_id", deviceId, "from_id", uid, "from_user", Json.str(me, "phone", "email"),
                "user", account, "to_id", to == null ? null : to.get("id"), "authority", req.str("authority") == null ? "RW" : req.str("authority"),
                "mode", mode, "expire", Json.integer(req.body(), 0, "expire"), "state", "pending", "create_date", Json.now(),
                "created_ms", System.currentTimeMillis());
        store().put("device_shares", code, s);
        if (to != null) {
            MessageHandler.notify(store(), to.get("id").getAsInt(), 2, "notify", "Device share",
                    Json.str(me, "nickname", "phone") + " shares a device with you", uid);
        }
        return Json.obj("invite_code", code);
    }

    private void acceptShare(JsonObject s, JsonObject user) {
        if (!"pending".equals(Json.str(s, "state"))) {
            throw new ApiError(4001045, "share is no longer pending");
        }
        int expire = Json.integer(s, 0, "expire");
        if (expire > 0 && s.has("created_ms") && System.currentTimeMillis() > s.get("created_ms").getAsLong() + expire * 1000L) {
            s.addProperty("state", "overtime");
            throw new ApiError(4001045, "share expired");
        }
        Integer to = Json.integer(s, "to_id");
        int uid = user.get("id").getAsInt();
        if (to != null && to != uid) {
            throw ApiError.forbidden("not shared with you");
        }
        JsonObject d = Devices.need(store(), s.get("device_id").getAsInt());
        JsonObject sub = Devices.subscription(store(), uid, d.get("id").getAsInt());
        if (sub == null) {
            sub = Devices.subscribe(store(), uid, d, 1, 2);
        }
        sub.addProperty("authority", Json.str(s, "authority"));
        s.addProperty("state", "accept");
        s.addProperty("to_id", uid);
        s.addProperty("to_user", Json.str(user, "phone", "email"));
    }

    private Object shareAnswer(Req req, String state) {
        JsonObject me = req.user();
        int uid = me.get("id").getAsInt();
        JsonObject s = store().need("device_shares", req.required("invite_code"), "share");
        if ("accept".equals(state)) {
            acceptShare(s, me);
            return null;
        }
        if (!"pending".equals(Json.str(s, "state"))) {
            throw new ApiError(4001045, "share is no longer pending");
        }
        if ("cancel".equals(state) && s.get("from_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your share");
        }
        if ("deny".equals(state) && Json.integer(s, "to_id") != null && Json.integer(s, "to_id") != uid) {
            throw ApiError.forbidden("not shared with you");
        }
        s.addProperty("state", state);
        s.addProperty("reason", req.str("reason"));
        return null;
    }

    private List<JsonObject> mySharesList(int uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : store().all("device_shares")) {
            if (s.get("from_id").getAsInt() == uid || Integer.valueOf(uid).equals(Json.integer(s, "to_id"))) {
                l.add(s);
            }
        }
        return l;
    }

    private Object shares(Req req, boolean withQuery) {
        int uid = req.userId();
        List<JsonObject> l = mySharesList(uid);
        return withQuery ? Json.page(l, req.body()) : Json.arr(l);
    }

    private Object deleteShare(Req req) {
        int uid = req.userId();
        JsonObject s = store().need("device_shares", req.param("invite_code"), "share");
        if (!mySharesList(uid).contains(s)) {
            throw ApiError.forbidden("not your share");
        }
        store().remove("device_shares", req.param("invite_code"));
        return null;
    }

    private Object deleteShares(Req req) {
        int uid = req.userId();
        List<JsonObject> mine = mySharesList(uid);
        for (String code : Json.strings(Json.get(req.body(), "invite_codes"))) {
            JsonObject s = store().get("device_shares", code);
            if (s != null && mine.contains(s)) {
                store().remove("device_shares", code);
            }
        }
        return null;
    }
}
