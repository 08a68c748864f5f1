// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices shared by the device, home and scene handlers. A device ("devices", numeric id):
 * {id, name, mac, sn, product_id, is_online, is_active, active_date, is_gateway_device,
 * gateway_id, home_id, firmware_version, mcu_version, properties {..}, datapoints {index: value},
 * source}. A user's subscription ("subscriptions", id user:device): {user_id, device_id, role
 * (0 admin, 1 user), authority (R, W, RW), source, subscribe_date}. Members of the device's
 * home reach it through the home's device authority ("home_auth", id home:user:
 * {is_control_all_device, devices: {device_id: authority}}).
 */
public final class Devices {

    private Devices() {
    }

    public static JsonObject subscription(Store s, int userId, int deviceId) {
        return s.get("subscriptions", userId + ":" + deviceId);
    }

    public static JsonObject subscribe(Store s, int userId, JsonObject device, int role, int source) {
        int id = device.get("id").getAsInt();
        JsonObject sub = subscription(s, userId, id);
        if (sub == null) {
            sub = Json.obj("user_id", userId, "device_id", id, "role", role, "authority", "RW", "source", source,
                    "subscribe_date", Json.now());
            s.put("subscriptions", userId + ":" + id, sub);
        }
        return sub;
    }

    /** The authority a user has on a device: from the subscription, else from its home; null if none. */
    public static String authority(Store s, int userId, JsonObject device) {
        JsonObject sub = subscription(s, userId, device.get("id").getAsInt());
        if (sub != null) {
            return Json.str(sub, "authority");
        }
        String homeId = Json.str(device, "home_id");
        if (homeId != null) {
            JsonObject home = s.get("homes", homeId);
            if (home != null && Homes.member(home, userId) != null) {
                return homeAuthority(s, home, userId, device);
            }
        }
        return null;
    }

    /** A member's authority on a home device: admins RW; others per "home_auth" (all RW by default). */
    public static String homeAuthority(Store s, JsonObject home, int userId, JsonObject device) {
        int role = Homes.role(home, userId);
        if (role == 1 || role == 2) {
            return "RW";
        }
        JsonObject auth = s.get("home_auth", home.get("id").getAsString() + ":" + userId);
        if (auth == null || Json.bool(auth, "is_control_all_device") != Boolean.FALSE) {
            return Json.str(device, "home_authority") == null ? "RW" : Json.str(device, "home_authority");
        }
        JsonObject devs = auth.getAsJsonObject("devices");
        JsonElement a = devs == null ? null : devs.get(device.get("id").getAsString());
        return a == null || a.isJsonNull() ? null : a.getAsString();
    }

    public static JsonObject need(Store s, Object deviceId) {
        return s.need("devices", deviceId, "device");
    }

    /** The device if the user may reach it (subscription or home), else 40329001 / 4041002. */
    public static JsonObject needAccess(Store s, int userId, Object deviceId) {
        JsonObject d = need(s, deviceId);
        if (authority(s, userId, d) == null) {
            throw new ApiError(40329001, "device not subscribed");
        }
        return d;
    }

    /** The device as the API shows it to a user. */
    public static JsonObject view(Store s, JsonObject d, int userId) {
        JsonObject v = d.deepCopy();
        v.remove("datapoints");
        v.remove("properties");
        JsonObject sub = subscription(s, userId, d.get("id").getAsInt());
        v.addProperty("authority", authority(s, userId, d));
        if (sub != null) {
            v.add("role", sub.get("role"));
            v.add("subscribe_date", sub.get("subscribe_date"));
            v.add("source", sub.get("source"));
        }
        if (!v.has("gateway_id")) {
            v.addProperty("gateway_id", 0);
        }
        return v;
    }

    /** Devices the user subscribed, then those reached through homes. */
    public static List<JsonObject> visible(Store s, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.all("devices")) {
            if (authority(s, userId, d) != null) {
                out.add(d);
            }
        }
        return out;
    }

    /** Makes a device of a known product (as the factory would have registered it). */
    public static JsonObject create(Store s, String productId, String mac, String sn, String name) {
        JsonObject p = s.need("products", productId, "product");
        JsonObject d = Json.obj("name", name != null ? name : p.get("name").getAsString(), "mac", mac, "sn", sn,
                "product_id", productId, "is_online", true, "is_active", true, "active_date", Json.now(),
                "is_gateway_device", Json.bool(p, "is_gateway") == Boolean.TRUE, "gateway_id", 0,
                "firmware_version", 1, "mcu_version", 1, "properties", new JsonObject(), "datapoints", new JsonObject());
        s.insertNumbered("devices", d);
        return d;
    }

    /** The device's data points with values: [{index, field, name, type, value}]. */
    public static JsonArray datapoints(Store s, JsonObject d) {
        JsonArray out = new JsonArray();
        JsonObject p = s.get("products", Json.str(d, "product_id"));
        JsonObject values = d.has("datapoints") ? d.getAsJsonObject("datapoints") : new JsonObject();
        if (p != null && p.has("datapoints")) {
            for (JsonElement e : p.getAsJsonArray("datapoints")) {
                JsonObject dp = e.getAsJsonObject().deepCopy();
                dp.add("value", values.get(dp.get("index").getAsString()));
                out.add(dp);
            }
        }
        return out;
    }
}
