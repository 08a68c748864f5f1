// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The estate application API (the app's IEstateApi, except the band service): information
 * release (entries per project and release point, read state per user; pictures served), first-page services (the user's choice
 * per type), weather and air quality (readings per city), video monitors, elevators, door
 * intercom devices, and the platform access-key exchange (POST /v2/accesskey_auth, keys in
 * "access_keys") whose token the platform calls carry.
 */
public class EstateHandler implements Router.Api {

    private static final String VS = "/v2/service/video-surveillance-2";
    private final StandInServer server;

    public EstateHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", "/v2/information-release/{project_id}/terminal/{release_point_id}/informations", this::informations);
        r.open("GET", "/v2/information-release/pictures/{information_id}", this::picture);
        r.add("PUT", "/v2/information-release/{project_id}/informations/read", this::informationRead);
        r.add("PUT", "/v2/information-release/{project_id}/informations/all/read", this::informationAllRead);
        r.add("GET", "/v2/homes/first-page-services", this::services);
        r.add("PUT", "/v2/homes/first-page-services", this::saveServices);
        r.add("GET", "/v2/weather/newest_weather", req -> weather(req, false));
        r.add("GET", "/v2/weather/newest_air", req -> weather(req, true));
        r.open("POST", "/v2/accesskey_auth", this::accessKeyAuth);
        r.add("GET", VS + "/user/{user_id}/grant-devices", this::monitors);
        r.add("POST", VS + "/stream", req -> stream(req, false));
        r.add("POST", VS + "/stream/touch", req -> stream(req, true));
        r.add("POST", VS + "/{project_id}/devices", this::projectMonitors);
        r.add("POST", "/v1/xlink-lift-rest/liftAuthorrizeControl/liftAuthorrizeList", this::elevators);
        r.add("POST", "/v1/xlink-zensun-rest/PushCommunityAddressInfos/addressInfos/list", this::intercoms);
    }

    /** The projects the user has a house in. */
    private Set<String> projectsOf(int userId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject link : store().where("house_users", "user_id", userId)) {
            JsonObject h = store().get("houses", link.get("house_id").getAsString());
            if (h != null) {
                out.add(h.get("project_id").getAsString());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- information release

    private boolean isRead(int userId, String infoId) {
        return store().get("information_reads", userId + ":" + infoId) != null;
    }

    private Object informations(Req req) {
        int uid = req.userId();
        String project = req.param("project_id");
        List<JsonObject> l = new ArrayList<>();
        int unread = 0;
        for (JsonObject i : store().where("informations", "project_id", project)) {
            if (!req.param("release_point_id").equals(Json.str(i, "release_point_id"))) {
                continue;
            }
            JsonObject v = i.deepCopy();
            String picture = Json.str(i, "main_picture");
            if (picture != null && picture.startsWith("/")) {
                v.addProperty("main_picture", req.baseUrl() + picture);
            }
            boolean read = isRead(uid, i.get("information_id").getAsString());
            v.addProperty("is_read", read);
            if (!read) {
                unread++;
            }
            l.add(v);
        }
        JsonElement body = req.body();
        if (Json.objAt(body, "order") == null) {
            body = body.isJsonObject() ? body.deepCopy() : new JsonObject();
            body.getAsJsonObject().add("order", Json.obj("release_time", "desc"));
        }
        JsonObject page = Json.page(l, body);
        page.addProperty("unread_count", unread);
        return Json.ok(page);
    }

    /** An information's picture: a placeholder PNG of one solid colour, the colour taken from its id. */
    private Object picture(Req req) throws IOException {
        String id = store().need("informations", req.param("information_id"), "information").get("information_id").getAsString();
        return new Reply(200, "image/png", HomeHandler.solidPng(id.hashCode() & 0xFFFFFF));
    }

    private Object informationRead(Req req) {
        int uid = req.userId();
        JsonElement b = req.body();
        List<String> ids = Json.strings(b.isJsonArray() ? b : Json.get(b, "ids", "information_ids"));
        int n = 0;
        for (String id : ids) {
            if (store().get("informations", id) != null) {
                store().put("information_reads", uid + ":" + id, Json.obj("time", Json.now()));
                n++;
            }
        }
        return Json.obj("msg", n + " read", "status", 200);
    }

    private Object informationAllRead(Req req) {
        int uid = req.userId();
        for (JsonObject i : store().where("informations", "project_id", req.param("project_id"))) {
            store().put("information_reads", uid + ":" + i.get("information_id").getAsString(), Json.obj("time", Json.now()));
        }
        return Json.obj("msg", "all read", "status", 200);
    }

    // ---------------------------------------------------------------- services

    private String servicesKey(Req req, int uid) {
        return uid + ":" + req.query("type") + ":" + req.query("associate_type") + ":" + req.query("associate_id");
    }

    private Object services(Req req) {
        int uid = req.userId();
        String type = req.query("type");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : store().all("services")) {
            if (type == null || type.equals(Json.str(s, "type"))) {
                String url = Json.str(s, "url");
                all.add(url != null && url.startsWith("/") ? Json.put(s.deepCopy(), "url", req.baseUrl() + url) : s);
            }
        }
        all.sort((a, b) -> Integer.compare(Json.integer(a, 0, "sort"), Json.integer(b, 0, "sort")));
        JsonObject choice = store().get("user_services", servicesKey(req, uid));
        List<String> mine = new ArrayList<>();
        List<String> recent = new ArrayList<>();
        if (choice != null) {
            mine = Json.strings(choice.get("service_ids"));
            recent = Json.strings(choice.get("recent_service_ids"));
        } else {
            for (int i = 0; i < Math.min(4, all.size()); i++) {
                mine.add(all.get(i).get("id").getAsString());
            }
        }
        return Json.obj("services", pick(all, mine), "common_services", pick(all, recent), "all_services", Json.arr(all));
    }

    private static JsonArray pick(List<JsonObject> all, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            for (JsonObject s : all) {
                if (id.equals(s.get("id").getAsString())) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    private Object saveServices(Req req) {
        int uid = req.userId();
        JsonElement b = req.body();
        JsonElement mine = Json.get(b, "my_service_ids", "my_services", "service_ids", "services");
        JsonElement recent = Json.get(b, "recent_service_ids", "recent_services", "common_service_ids", "common_services");
        store().put("user_services", servicesKey(req, uid), Json.obj("service_ids", Json.arr(Json.strings(mine)),
                "recent_service_ids", Json.arr(Json.strings(recent)), "update_time", Json.now()));
        return null;
    }

    // ---------------------------------------------------------------- weather

    private JsonObject city(String country, String province, String city) {
        String c = country == null ? "" : country;
        JsonObject w = store().get("weather", c + city);
        if (w != null) {
            return w;
        }
        for (JsonObject k : store().all("cities")) {
            String code = Json.str(k, "city_code");
            if (city != null && (city.equals(code) || city.equals(Json.str(k, "country_code") + code)
                    || city.equalsIgnoreCase(Json.str(k, "city_name")))) {
                return store().get("weather", Json.str(k, "country_code") + code);
            }
        }
        return null;
    }

    private Object weather(Req req, boolean air) {
        req.user();
        JsonObject w = city(req.query("country_code"), req.query("province_code"), req.query("city_code"));
        if (w == null) {
            throw new ApiError(4041017, "no weather for this city");
        }
        JsonObject data = air
                ? Json.obj("pm25", w.get("pm25"), "aqi", w.get("aqi"), "update_time", w.get("update_time"))
                : Json.obj("temperature", w.get("temperature"), "humidity", w.get("humidity"),
                "phenomenon_code", w.get("phenomenon_code"), "update_time", w.get("update_time"));
        return Json.ok(data);
    }

    // ---------------------------------------------------------------- platform

    private Object accessKeyAuth(Req req) {
        String id = req.required("id", "access_key_id");
        String secret = req.str("secret", "access_key_secret");
        JsonObject key = store().get("access_keys", id);
        if (key == null || secret == null || !secret.equals(Json.str(key, "secret"))) {
            throw new ApiError(4031024, "access key invalid");
        }
        return server.auth().issuePlatform(id);
    }

    // ---------------------------------------------------------------- monitors

    private Object monitors(Req req) {
        int uid = req.userId();
        Set<String> projects = projectsOf(uid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : store().all("monitors")) {
            if (projects.contains(Json.str(m, "project_id"))) {
                l.add(m);
            }
        }
        JsonObject q = Json.obj("offset", req.query("offset") == null ? 0 : Integer.parseInt(req.query("offset")),
                "limit", req.query("limit") == null ? 0 : Integer.parseInt(req.query("limit")));
        return Json.ok(Json.page(l, q));
    }

    /** Stream addresses of a monitor; there is no media server behind them. */
    private Object stream(Req req, boolean touch) {
        if (req.session() == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "token required");
        }
        JsonObject m = store().need("monitors", req.query("device_id"), "monitor");
        if (touch) {
            return Json.obj("msg", "ok", "status", 200);
        }
        String mac = m.get("mac").getAsString();
        String host = req.baseUrl().replaceFirst("^http://", "").replaceFirst(":\\d+$", "");
        JsonObject video = Json.obj("video_rtmp_url", "rtmp://" + host + "/live/" + mac,
                "video_hls_url", "http://" + host + "/live/" + mac + ".m3u8",
                "video_rtmp_url_public", "rtmp://" + host + "/live/" + mac,
                "video_hls_url_public", "http://" + host + "/live/" + mac + ".m3u8");
        return Json.obj("msg", "ok", "status", 200, "data", video);
    }

    private Object projectMonitors(Req req) {
        if (req.session() == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "token required");
        }
        return Json.ok(Json.page(store().where("monitors", "project_id", req.param("project_id")), req.body()));
    }

    // ---------------------------------------------------------------- elevators, intercom

    private Object elevators(Req req) {
        req.user();
        JsonObject q = Json.objAt(req.body(), "query");
        String project = q == null ? null : Json.str(q, "project_id");
        List<JsonObject> l = project == null ? new ArrayList<>(store().all("elevators")) : store().where("elevators", "project_id", project);
        // authorised: the lifts of the buildings where the person (query user_id, the register's id) has a house
        JsonObject person = store().get("residents", q == null ? null : Json.str(q, "user_id"));
        Set<String> buildings = new LinkedHashSet<>();
        for (JsonElement h : person == null ? new JsonArray() : person.getAsJsonArray("houses")) {
            JsonObject house = store().get("houses", Json.str(h, "id"));
            if (house != null) {
                buildings.add(Json.str(house, "building_id"));
            }
        }
        l.removeIf(e -> !buildings.contains(Json.str(e, "build_id")));
        JsonObject body = req.obj().deepCopy();
        body.remove("query");
        return Json.ok(Json.page(l, body));
    }

    private Object intercoms(Req req) {
        req.user();
        String uc = req.str("uc");
        List<JsonObject> l = uc == null ? new ArrayList<>(store().all("intercom_devices")) : store().where("intercom_devices", "uc", uc);
        return Json.ok(Json.arr(l));
    }
}
