// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The home-link bridge to an outside IoT platform (the app's ISHHomeLinkApi): an authorization
 * code for the platform's client, outside devices added to a home ("homelink_devices", id =
 * device id: {device_id, device_name, product_id, product_key, ext_device_id, ext_product_id,
 * ext_source, home_id, users [{user_id, role_type}]}), and which home members may use them.
 * There is no outside platform behind it.
 */
public class HomeLinkHandler implements Router.Api {

    private final StandInServer server;

    public HomeLinkHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", "/v2/homelink/auth", this::auth);
        r.add("GET", "/v2/homelink/home/{home_id}/devices", this::devices);
        r.add("POST", "/v2/homelink/product/device/add", this::add);
        r.add("POST", "/v2/homelink/device/users/bind", req -> users(req, false));
        r.add("POST", "/v2/homelink/device/users/auth", req -> users(req, true));
    }

    private Object auth(Req req) {
        int uid = req.userId();
        String code = store().randomHex(12);
        store().put("homelink_codes", code, Json.obj("user_id", uid, "client_id", req.required("client_id"),
                "scope", req.str("scope"), "create_time", Json.now()));
        return Json.ok(Json.obj("code", code, "state", req.str("state")));
    }

    private Object devices(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        List<JsonObject> l = store().where("homelink_devices", "home_id", homeId);
        return Json.ok(Json.obj("count", l.size(), "list", Json.arr(l)));
    }

    /** Adds an outside device to the user's current home (the first home the user manages). */
    private Object add(Req req) {
        int uid = req.userId();
        String extId = req.required("ext_device_id", "iot_id");
        JsonObject d = store().get("homelink_devices", extId);
        if (d == null) {
            String homeId = req.str("home_id");
            if (homeId == null) {
                for (JsonObject h : Homes.homesOf(store(), uid)) {
                    int role = Homes.role(h, uid);
                    if (homeId == null && (role == 1 || role == 2)) {
                        homeId = h.get("id").getAsString();
                    }
                }
            }
            d = Json.obj("device_id", extId, "device_name", req.str("mac"), "product_id", req.str("product_id"),
                    "product_key", req.str("product_id"), "ext_device_id", extId, "ext_product_id", req.str("ext_product_id"),
                    "ext_source", Json.integer(req.body(), 0, "ext_source"), "home_id", homeId, "owner_id", uid,
                    "users", new JsonArray(), "create_time", Json.now());
            store().put("homelink_devices", extId, d);
        }
        return Json.ok(d);
    }

    private Object users(Req req, boolean withRole) {
        req.user();
        JsonObject d = store().need("homelink_devices", req.required("device_id"), "device");
        String homeId = Json.str(d, "home_id");
        JsonObject home = homeId == null ? null : store().get("homes", homeId);
        JsonArray results = new JsonArray();
        for (String target : Json.strings(Json.get(req.body(), "target_list"))) {
            boolean member = home != null && Homes.member(home, Integer.parseInt(target)) != null;
            if (member) {
                JsonArray users = d.getAsJsonArray("users");
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (target.equals(Json.str(users.get(i), "user_id"))) {
                        users.remove(i);
                    }
                }
                users.add(Json.obj("user_id", target, "role_type", withRole ? Json.integer(req.body(), 0, "role_type") : 0));
            }
            results.add(Json.obj("user_id", target, "device_id", d.get("device_id"), "code", member ? 200 : 404,
                    "msg", member ? "ok" : "not a member of the device's home"));
        }
        return Json.ok(results);
    }
}
