// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The realty master data API (the app's IHouseApi, /v3/realty-master-data): projects, areas,
 * buildings, units, floors and houses (seeded, see {@link Seed}); the user's houses; owner
 * identification (the property company's owner register in "residents": an SMS code to a
 * registered phone joins its user to those houses); house certificates (applications in
 * "reviews": approved at once when the applicant's phone is registered for the house, else
 * pending, status 0 pending, 1 approved, -1 rejected, -2 cancelled, -3 left the house);
 * installer houses and install status; device points.
 * A user's link to a house is in "house_users" (id house:user): {house_id, user_id, house_role
 * (1 owner, 2 relative, 3 tenant), type, push_ack}. Lists answer {"status":200,"data":{count,list}}.
 */
public class HouseHandler implements Router.Api {

    static final String P = "/v3/realty-master-data";
    private final StandInServer server;

    public HouseHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", P + "/projects", this::projects);
        r.add("POST", P + "/areas", req -> list(req, "areas"));
        r.add("POST", P + "/buildings", req -> list(req, "buildings"));
        r.add("POST", P + "/units", req -> list(req, "units"));
        r.add("POST", "/v2/realty-master-data/floors", req -> list(req, "floors"));
        r.add("POST", P + "/floors", req -> list(req, "floors"));
        r.add("POST", P + "/houses", this::houses);
        r.add("GET", P + "/houses/{id}", this::houseDetail);
        r.add("POST", P + "/houses/user", this::userHouses);
        r.add("POST", P + "/houses/user/city-houses", this::userHousesByCoordinate);
        r.add("POST", P + "/houses/{house_id}/join-home", this::joinHome);
        r.add("DELETE", P + "/houses/{house_id}/users/{user_id}", this::exitHouse);
        r.add("PUT", P + "/owners/house/push/callback", this::pushAck);
        // owner identification and certificates
        r.add("POST", P + "/houses/phone/review/sms_verifycode", this::sendOwnerCode);
        r.add("POST", P + "/houses/image/{phone}/review/sms_verifycode", this::ownerCaptcha);
        r.add("POST", P + "/houses/{house_id}/review/sms_verifycode", this::sendHouseCode);
        r.add("POST", P + "/owners/user", this::associatedHouses);
        r.add("POST", P + "/owners/reviews", req -> reviews(req, "reviews"));
        r.add("POST", P + "/owners/reviews/review", req -> apply(req, "reviews"));
        r.add("DELETE", P + "/owners/reviews/{id}", req -> cancelReview(req, "reviews"));
        r.add("POST", P + "/owners/reviews-business", req -> reviews(req, "reviews_business"));
        r.add("POST", P + "/owners/reviews/review-business", req -> apply(req, "reviews_business"));
        r.add("DELETE", P + "/owners/reviews-business/{id}", req -> cancelReview(req, "reviews_business"));
        r.add("POST", P + "/owners", this::platformPersons);
        // installer
        r.add("POST", P + "/houses/installer", this::installerHouses);
        r.add("POST", P + "/house-group/installer", this::installerHouseCount);
        r.add("PUT", P + "/houses/{id}/status", this::installStatus);
        r.add("PUT", P + "/installers/{home_id}/devices", this::installDevices);
        r.add("PUT", P + "/houses/{house_id}/device-points/{id}", this::devicePointRoom);
    }

    // ---------------------------------------------------------------- master data

    private Object list(Req req, String table) {
        req.user();
        return Json.ok(Json.page(store().all(table), req.body()));
    }

    private Object projects(Req req) {
        req.user();
        List<JsonObject> l = new ArrayList<>();
        String type = req.query("project_type");
        for (JsonObject p : store().all("projects")) {
            if (type == null || type.isEmpty() || "0".equals(type) || type.equals(Json.str(p, "project_type"))) {
                l.add(p);
            }
        }
        return Json.ok(Json.page(l, req.body()));
    }

    private Object houses(Req req) {
        int uid = req.userId();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : store().all("houses")) {
            l.add(houseView(store(), h, uid));
        }
        return Json.ok(Json.page(l, req.body()));
    }

    /** A house with its place names, its home and the user's roles in both. */
    static JsonObject houseView(Store s, JsonObject h, int userId) {
        JsonObject v = h.deepCopy();
        name(s, v, "projects", "project_id", "project_name");
        name(s, v, "areas", "area_id", "area_name");
        name(s, v, "buildings", "building_id", "building_name");
        name(s, v, "units", "unit_id", "unit_name");
        name(s, v, "floors", "floor_id", "floor_name");
        JsonObject project = s.get("projects", Json.str(h, "project_id"));
        if (project != null) {
            v.add("project_location_address", project.get("address"));
        }
        JsonObject link = s.get("house_users", h.get("id").getAsString() + ":" + userId);
        v.addProperty("house_role", link == null ? 0 : link.get("house_role").getAsInt());
        if (link != null) {
            v.add("push_ack", link.get("push_ack"));
        }
        JsonObject home = h.has("home_id") ? s.get("homes", h.get("home_id").getAsString()) : null;
        v.addProperty("home_role", Homes.role(home, userId));
        v.addProperty("transferred", link != null && Json.bool(link, "transferred") == Boolean.TRUE);
        return v;
    }

    private static void name(Store s, JsonObject v, String table, String idField, String nameField) {
        JsonObject o = s.get(table, Json.str(v, idField));
        if (o != null) {
            v.add(nameField, o.get("name"));
        }
    }

    private Object houseDetail(Req req) {
        int uid = req.userId();
        JsonObject h = store().need("houses", req.param("id"), "house");
        JsonObject v = houseView(store(), h, uid);
        JsonArray rooms = new JsonArray();
        if (h.has("home_id")) {
            for (JsonObject room : store().where("rooms", "home_id", h.get("home_id").getAsString())) {
                rooms.add(Json.obj("id", room.get("id"), "room_id", room.get("id"), "name", room.get("name")));
            }
        }
        v.add("rooms", rooms);
        v.add("device_points", devicePoints(h));
        return Json.ok(v);
    }

    private static JsonArray devicePoints(JsonObject h) {
        if (!h.has("device_points")) {
            h.add("device_points", new JsonArray());
        }
        return h.getAsJsonArray("device_points");
    }

    // ---------------------------------------------------------------- the user's houses

    private List<JsonObject> housesOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject link : store().where("house_users", "user_id", userId)) {
            JsonObject h = store().get("houses", link.get("house_id").getAsString());
            if (h != null) {
                out.add(houseView(store(), h, userId));
            }
        }
        return out;
    }

    private Object userHouses(Req req) {
        return Json.ok(Json.page(housesOf(req.userId()), req.body()));
    }

    /** The user's houses of the given type, nearest project first. */
    private Object userHousesByCoordinate(Req req) {
        int uid = req.userId();
        JsonArray c = Json.arrAt(req.body(), "coordinate");
        Integer type = Json.integer(req.body(), "type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : housesOf(uid)) {
            if (type == null || type == 0 || type == Json.integer(h, 0, "type")) {
                l.add(h);
            }
        }
        if (c != null && c.size() >= 2) {
            double lng = c.get(0).getAsDouble();
            double lat = c.get(1).getAsDouble();
            l.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
        }
        return Json.ok(Json.obj("count", l.size(), "list", Json.arr(l)));
    }

    private double distance(JsonObject house, double lng, double lat) {
        JsonObject p = store().get("projects", Json.str(house, "project_id"));
        if (p == null || !p.has("longitude")) {
            return Double.MAX_VALUE;
        }
        double dx = p.get("longitude").getAsDouble() - lng;
        double dy = p.get("latitude").getAsDouble() - lat;
        return dx * dx + dy * dy;
    }

    /** Links a user to a house (and to its home, as super admin when the home has none). */
    static JsonObject link(Store s, JsonObject house, int userId, int houseRole) {
        String key = house.get("id").getAsString() + ":" + userId;
        JsonObject link = s.get("house_users", key);
        if (link == null) {
            link = Json.obj("id", key, "house_id", house.get("id"), "user_id", userId, "house_role", houseRole,
                    "type", house.get("type"), "push_ack", false, "create_time", Json.now());
            s.put("house_users", key, link);
        }
        JsonObject home = Homes.forHouse(s, house);
        if (Homes.member(home, userId) == null) {
            Homes.addMember(home, userId, Homes.hasSuperAdmin(home) ? 3 : 1, houseRole);
        }
        person(s, house, userId, houseRole);
        return link;
    }

    /** Makes sure the property's person register has the user in the house's project. */
    private static void person(Store s, JsonObject house, int userId, int houseRole) {
        String projectId = Json.str(house, "project_id");
        JsonObject person = null;
        for (JsonObject r : s.where("residents", "user_id", userId)) {
            if (projectId != null && projectId.equals(Json.str(r, "project_id"))) {
                person = r;
            }
        }
        if (person == null) {
            JsonObject user = s.get("users", userId);
            person = Json.obj("name", user == null ? null : Json.str(user, "nickname", "phone", "email"),
                    "phone", user == null ? null : Json.str(user, "phone"), "project_id", projectId, "user_id", userId,
                    "houses", new JsonArray());
            s.insert("residents", person);
        }
        for (JsonElement e : person.getAsJsonArray("houses")) {
            if (house.get("id").getAsString().equals(Json.str(e, "id"))) {
                return;
            }
        }
        person.getAsJsonArray("houses").add(Json.obj("id", house.get("id"), "user_role", houseRole));
    }

    private Object joinHome(Req req) {
        int uid = req.userId();
        JsonObject h = store().need("houses", req.param("house_id"), "house");
        JsonObject link = store().get("house_users", h.get("id").getAsString() + ":" + uid);
        if (link == null) {
            throw ApiError.forbidden("not a resident of this house");
        }
        JsonObject home = Homes.forHouse(store(), h);
        if (Homes.member(home, uid) == null) {
            Homes.addMember(home, uid, Homes.hasSuperAdmin(home) ? 3 : 1, link.get("house_role").getAsInt());
        }
        return Json.ok(Json.obj("home_id", home.get("id")));
    }

    private Object exitHouse(Req req) {
        int uid = req.userId();
        String houseId = req.param("house_id");
        int target = Integer.parseInt(req.param("user_id"));
        JsonObject h = store().need("houses", houseId, "house");
        if (target != uid) {
            JsonObject home = Homes.forHouse(store(), h);
            int role = Homes.role(home, uid);
            if (role != 1 && role != 2) {
                throw ApiError.forbidden("only the home admin removes others");
            }
        }
        if (store().remove("house_users", houseId + ":" + target) == null) {
            throw ApiError.notFound("house user");
        }
        if (h.has("home_id")) {
            JsonObject home = store().get("homes", h.get("home_id").getAsString());
            if (home != null) {
                Homes.removeMember(home, target);
            }
        }
        for (String table : new String[]{"reviews", "reviews_business"}) {
            for (JsonObject r : store().where(table, "house_id", houseId)) {
                if (r.get("user_id").getAsInt() == target && r.get("status").getAsInt() == 1) {
                    r.addProperty("status", -3);
                    r.addProperty("update_time", Json.now());
                }
            }
        }
        return null;
    }

    private Object pushAck(Req req) {
        int uid = req.userId();
        JsonElement ids = Json.get(req.body(), "house_ids", "ids", "houses");
        if (ids == null && req.body().isJsonArray()) {
            ids = req.body();
        }
        for (String id : Json.strings(ids)) {
            JsonObject link = store().get("house_users", id + ":" + uid);
            if (link != null) {
                link.addProperty("push_ack", true);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- owner identification

    private List<JsonObject> residentsWithPhone(String phone) {
        return store().where("residents", "phone", phone);
    }

    private Object sendOwnerCode(Req req) {
        req.user();
        String phone = req.required("phone");
        if (residentsWithPhone(phone).isEmpty()) {
            throw new ApiError(4041030, "no house is registered for this phone");
        }
        server.codes().send("owner", phone, req.str("captcha"));
        return null;
    }

    private Object ownerCaptcha(Req req) {
        req.user();
        String url = server.codes().captcha("owner", req.param("phone"), req.baseUrl());
        return Json.ok(Json.obj("download_url", url, "url", url));
    }

    /**
     * The owner proves the registered phone with its code: the user is linked to every house
     * registered for that phone. Used by the space "owner join home" call.
     */
    static List<String> ownerJoin(StandInServer server, int userId, String phone, String code) {
        Store s = server.store();
        List<JsonObject> residents = s.where("residents", "phone", phone);
        if (residents.isEmpty()) {
            throw new ApiError(4041030, "no house is registered for this phone");
        }
        server.codes().verify("owner", phone, code);
        List<String> houses = new ArrayList<>();
        for (JsonObject r : residents) {
            r.addProperty("user_id", userId);
            for (JsonElement e : r.getAsJsonArray("houses")) {
                JsonObject h = s.get("houses", e.getAsJsonObject().get("id").getAsString());
                if (h != null) {
                    link(s, h, userId, Json.integer(e, 1, "user_role"));
                    houses.add(h.get("id").getAsString());
                }
            }
        }
        return houses;
    }

    private Object sendHouseCode(Req req) {
        req.user();
        store().need("houses", req.param("house_id"), "house");
        server.codes().sendWithoutCaptcha("house:" + req.param("house_id"), req.required("phone"));
        return null;
    }

    /** The register entries linked to the user: [{id, name, phone, houses: [{id, user_role, push_ack}]}]. */
    private Object associatedHouses(Req req) {
        int uid = req.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store().all("residents")) {
            boolean mine = Json.integer(r, "user_id") != null && Json.integer(r, "user_id") == uid;
            if (!mine) {
                continue;
            }
            JsonObject v = r.deepCopy();
            for (JsonElement e : v.getAsJsonArray("houses")) {
                JsonObject link = store().get("house_users", e.getAsJsonObject().get("id").getAsString() + ":" + uid);
                e.getAsJsonObject().addProperty("push_ack", link != null && Json.bool(link, "push_ack") == Boolean.TRUE);
            }
            out.add(v);
        }
        return Json.ok(Json.page(out, req.body()));
    }

    private Object reviews(Req req, String table) {
        int uid = req.userId();
        return Json.ok(Json.page(store().where(table, "user_id", uid), req.body()));
    }

    private Object apply(Req req, String table) {
        JsonObject user = req.user();
        int uid = user.get("id").getAsInt();
        JsonElement b = req.body();
        JsonObject h = store().need("houses", Json.required(b, "house_id"), "house");
        for (JsonObject r : store().where(table, "house_id", h.get("id").getAsString())) {
            int st = r.get("status").getAsInt();
            if (r.get("user_id").getAsInt() == uid && (st == 0 || st == 1)) {
                throw new ApiError(4001031, st == 0 ? "application already pending" : "house already certified");
            }
        }
        String phone = Json.str(b, "phone");
        if (phone == null || phone.isEmpty()) {
            phone = Json.str(user, "phone");
        }
        String code = UserHandler.verifyCodeOf(b);
        if (code != null && !code.isEmpty()) {
            server.codes().verify("house:" + h.get("id").getAsString(), phone, code);
        }
        JsonObject r = Json.obj("house_id", h.get("id"), "project_id", h.get("project_id"), "house_full_name", h.get("full_name"),
                "user_id", uid, "phone", phone, "username", Json.str(b, "name", "username"), "status", 0,
                "create_time", Json.now(), "update_time", Json.now());
        Json.copy(b, r, "certificate_id", "certificate_type", "house_certificates", "house_certificate_file_ids", "type", "role");
        store().insert(table, r);
        r.addProperty("certificate_id", Json.str(b, "certificate_id"));
        int role = Json.integer(b, 1, "role");
        if (registered(phone, h.get("id").getAsString())) {
            r.addProperty("status", 1);
            link(store(), h, uid, role);
        }
        return Json.ok(Json.obj("id", r.get("id"), "status", r.get("status")));
    }

    private boolean registered(String phone, String houseId) {
        if (phone == null) {
            return false;
        }
        for (JsonObject res : residentsWithPhone(phone)) {
            for (JsonElement e : res.getAsJsonArray("houses")) {
                if (houseId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object cancelReview(Req req, String table) {
        int uid = req.userId();
        JsonObject r = store().need(table, req.param("id"), "application");
        if (r.get("user_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your application");
        }
        if (r.get("status").getAsInt() != 0) {
            throw new ApiError(4001032, "only a pending application can be cancelled");
        }
        r.addProperty("status", -2);
        r.addProperty("update_time", Json.now());
        return Json.ok(r.get("id")); // data: the application id (the app reads it as a string)
    }

    /** Platform call (access-key token): the people in the property's register. */
    private Object platformPersons(Req req) {
        if (req.session() == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "platform token required");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : store().all("residents")) {
            JsonObject v = r.deepCopy();
            v.addProperty("person_id", r.get("id").getAsString());
            l.add(v);
        }
        return Json.ok(Json.page(l, req.body()));
    }

    // ---------------------------------------------------------------- installer

    private List<String> installerProjects(JsonObject user) {
        JsonObject inst = store().get("installers", Json.str(user, "phone"));
        if (inst == null) {
            throw ApiError.forbidden("not an installer");
        }
        return Json.strings(inst.get("project_ids"));
    }

    private List<JsonObject> installerHouseViews(Req req) {
        JsonObject user = req.user();
        List<String> projects = installerProjects(user);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : store().all("houses")) {
            if (projects.contains(Json.str(h, "project_id"))) {
                l.add(houseView(store(), h, user.get("id").getAsInt()));
            }
        }
        return l;
    }

    private Object installerHouses(Req req) {
        return Json.ok(Json.page(installerHouseViews(req), req.body()));
    }

    /** Counts of the installer's houses grouped by the field named in "filed" (or "field"). */
    private Object installerHouseCount(Req req) {
        String field = Json.str(req.body(), "filed", "field");
        if (field == null) {
            field = "unit_id";
        }
        Collection<JsonObject> matched = Json.filter(installerHouseViews(req), Json.objAt(req.body(), "query"));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject h : matched) {
            String key = Json.str(h, field);
            JsonObject g = groups.get(key);
            if (g == null) {
                g = Json.obj("count", 0);
                for (String level : new String[]{"project_id", "area_id", "building_id", "unit_id", "floor_id"}) {
                    Json.copy(h, g, level);
                    if (level.equals(field)) {
                        break;
                    }
                }
                groups.put(key, g);
            }
            g.addProperty("count", g.get("count").getAsInt() + 1);
        }
        return Json.ok(Json.arr(groups.values()));
    }

    private Object installStatus(Req req) {
        installerProjects(req.user());
        JsonObject h = store().need("houses", req.param("id"), "house");
        Integer status = Json.integer(req.body(), "status");
        if (status == null) {
            throw ApiError.badRequest("param status is required");
        }
        h.addProperty("status", status);
        // the installer works in the house's home while installing it (devices, scenes) and leaves it on delivery
        if (status == 1) {
            Homes.addMember(Homes.forHouse(store(), h), req.userId(), 2, 3);
        } else if (status == 3) {
            Homes.removeMember(Homes.forHouse(store(), h), req.userId());
        }
        return Json.ok(Json.obj("id", h.get("id"), "status", status));
    }

    /** op 1 adds device points (or fills their device), 2 removes them, 3 replaces all. */
    private Object installDevices(Req req) {
        req.user();
        String homeId = req.param("home_id");
        JsonObject h = store().first("houses", "home_id", homeId);
        if (h == null) {
            h = store().need("houses", homeId, "house");
        }
        int op = Json.integer(req.body(), 1, "op", "operation", "type");
        JsonArray points = Json.arrAt(req.body(), "device_points", "devices", "points", "list");
        JsonArray mine = devicePoints(h);
        if (op == 3) {
            while (mine.size() > 0) {
                mine.remove(0);
            }
        }
        if (points != null) {
            for (JsonElement e : points) {
                JsonObject p = e.getAsJsonObject();
                String id = Json.str(p, "device_point_id", "id");
                JsonObject existing = null;
                for (JsonElement m : mine) {
                    if (id != null && id.equals(Json.str(m, "device_point_id", "id"))) {
                        existing = m.getAsJsonObject();
                    }
                }
                if (op == 2) {
                    if (existing != null) {
                        mine.remove(existing);
                    }
                } else if (existing != null) {
                    for (Map.Entry<String, JsonElement> f : p.entrySet()) {
                        existing.add(Json.snake(f.getKey()), f.getValue());
                    }
                } else {
                    JsonObject n = new JsonObject();
                    for (Map.Entry<String, JsonElement> f : p.entrySet()) {
                        n.add(Json.snake(f.getKey()), f.getValue());
                    }
                    if (!n.has("id")) {
                        n.addProperty("id", id != null ? id : store().randomHex(8));
                    }
                    mine.add(n);
                }
            }
        }
        return null;
    }

    private Object devicePointRoom(Req req) {
        req.user();
        JsonObject h = store().need("houses", req.param("house_id"), "house");
        String id = req.param("id");
        for (JsonElement m : devicePoints(h)) {
            if (id.equals(Json.str(m, "id")) || id.equals(Json.str(m, "device_point_id"))) {
                Json.copy(req.body(), m.getAsJsonObject(), "room_id", "installed", "is_install", "name");
                return null;
            }
        }
        throw ApiError.notFound("device point");
    }
}
