// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Smart-home "homes" shared by the house and home handlers. A home: {id, name, creator,
 * house_id, type (1 made for a house, 2 made by a user), user_list: [{user_id, role (1 super
 * admin, 2 admin, 3 user, 4 visitor), house_role (1 owner, 2 relative, 3 tenant), remark,
 * expire_time, join_time}], zones, create_time, update_time, version}. Rooms are in "rooms",
 * {id, home_id, name, background_url, background_name, device_ids, zone_ids, is_default}.
 */
public final class Homes {

    private Homes() {
    }

    public static JsonObject create(Store s, String name, Integer creator, String houseId, int type) {
        JsonObject h = Json.obj("name", name, "creator", creator, "house_id", houseId, "type", type,
                "user_list", new JsonArray(), "zones", new JsonArray(), "create_time", Json.now(),
                "update_time", Json.now(), "version", 1);
        s.insert("homes", h);
        if (creator != null) {
            addMember(h, creator, 1, 1);
        }
        JsonObject room = Json.obj("home_id", h.get("id").getAsString(), "name", "Living room", "is_default", true,
                "device_ids", new JsonArray(), "zone_ids", new JsonArray(), "create_time", Json.now());
        s.insert("rooms", room);
        return h;
    }

    /** The home of a house, made (without members) when the house has none yet. */
    public static JsonObject forHouse(Store s, JsonObject house) {
        JsonElement id = house.get("home_id");
        JsonObject home = id == null || id.isJsonNull() ? null : s.get("homes", id.getAsString());
        if (home == null) {
            home = create(s, house.get("full_name").getAsString(), null, house.get("id").getAsString(), 1);
            house.addProperty("home_id", home.get("id").getAsString());
        }
        return home;
    }

    public static JsonObject member(JsonObject home, int userId) {
        for (JsonElement e : home.getAsJsonArray("user_list")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's role in the home; 0 when not a member. */
    public static int role(JsonObject home, int userId) {
        JsonObject m = home == null ? null : member(home, userId);
        return m == null ? 0 : m.get("role").getAsInt();
    }

    public static JsonObject addMember(JsonObject home, int userId, int role, int houseRole) {
        JsonObject m = member(home, userId);
        if (m == null) {
            m = Json.obj("user_id", userId, "role", role, "house_role", houseRole, "join_time", Json.now());
            home.getAsJsonArray("user_list").add(m);
        } else {
            m.addProperty("role", Math.min(role, m.get("role").getAsInt()));
        }
        touch(home);
        return m;
    }

    public static boolean removeMember(JsonObject home, int userId) {
        JsonArray list = home.getAsJsonArray("user_list");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("user_id").getAsInt() == userId) {
                list.remove(i);
                touch(home);
                return true;
            }
        }
        return false;
    }

    public static boolean hasSuperAdmin(JsonObject home) {
        for (JsonElement e : home.getAsJsonArray("user_list")) {
            if (e.getAsJsonObject().get("role").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    public static List<JsonObject> homesOf(Store s, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : s.all("homes")) {
            if (member(h, userId) != null) {
                out.add(h);
            }
        }
        return out;
    }

    public static void touch(JsonObject home) {
        home.addProperty("update_time", Json.now());
        home.addProperty("version", home.has("version") ? home.get("version").getAsInt() + 1 : 1);
    }

    /** The home, checking that the user is in it (4031001 otherwise). */
    public static JsonObject needMember(Store s, String homeId, int userId) {
        JsonObject home = s.need("homes", homeId, "home");
        if (member(home, userId) == null) {
            throw ApiError.forbidden("not a member of this home");
        }
        return home;
    }

    /** The home, checking that the user is its (super) admin. */
    public static JsonObject needAdmin(Store s, String homeId, int userId) {
        JsonObject home = needMember(s, homeId, userId);
        int role = role(home, userId);
        if (role != 1 && role != 2) {
            throw ApiError.forbidden("home admin only");
        }
        return home;
    }
}
