// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The band (bracelet) service, on its own port (/v2/bracelet-service/bracelet/...): bands a
 * user binds by IMEI ("bands", id = IMEI: {imei, name, user_id, project_id, fence_open, fence
 * {type, flag, data {point: [{lat, lng}]}}, info {latitude, longtitude, time}}) and their alerts
 * ("band_alerts": {id, imei, name, info, time, project_id, user_id, type, read}). A band's last
 * position starts at its project's location; there is no band network to report more.
 * Answers {"status":200,"state":200,"code":200,"msg":"success","data":...}.
 */
public class BandHandler implements Router.Api {

    private static final String B = "/v2/bracelet-service/bracelet";
    private final StandInServer server;

    public BandHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", B + "/bind", this::bind);
        r.add("PUT", B + "/bind", this::rename);
        r.add("DELETE", B + "/bind/{imei}", this::unbind);
        r.add("GET", B + "/infos", this::list);
        r.add("GET", B + "/info", this::info);
        r.add("POST", B + "/fence", this::addFence);
        r.add("POST", B + "/fence/config", this::removeFence);
        r.add("PUT", B + "/fence/config", this::switchFence);
        r.add("POST", B + "/alerts", this::alerts);
        r.add("PUT", B + "/alerts", this::alertsRead);
    }

    private static JsonObject ok(Object data) {
        JsonObject o = Json.ok(data);
        o.addProperty("state", 200);
        return o;
    }

    private JsonObject myBand(int uid, String imei) {
        JsonObject b = store().get("bands", imei);
        if (b == null || b.get("user_id").getAsInt() != uid) {
            throw new ApiError(4041060, "band not bound");
        }
        return b;
    }

    private Object bind(Req req) {
        int uid = req.userId();
        String imei = req.required("band_imei", "imei");
        if (!imei.matches("\\d{15}")) {
            throw new ApiError(4001061, "IMEI must be 15 digits");
        }
        JsonObject existing = store().get("bands", imei);
        if (existing != null) {
            throw new ApiError(4001062, existing.get("user_id").getAsInt() == uid ? "手表已经绑定" : "band bound by another user");
        }
        String project = req.str("project_id");
        JsonObject p = project == null ? null : store().get("projects", project);
        JsonObject info = Json.obj("latitude", p == null ? 0 : p.get("latitude").getAsDouble(),
                "longtitude", p == null ? 0 : p.get("longitude").getAsDouble(), "time", Json.now());
        JsonObject b = Json.obj("imei", imei, "name", req.str("name") == null ? "Band " + imei.substring(11) : req.str("name"),
                "user_id", uid, "project_id", project, "fence_open", false, "info", info, "create_time", Json.now());
        store().put("bands", imei, b);
        return ok(Json.obj("imei", imei));
    }

    private Object rename(Req req) {
        int uid = req.userId();
        JsonObject b = myBand(uid, req.required("band_imei", "imei"));
        b.addProperty("name", req.required("name"));
        return ok(null);
    }

    private Object unbind(Req req) {
        int uid = req.userId();
        myBand(uid, req.param("imei"));
        store().remove("bands", req.param("imei"));
        return ok(null);
    }

    private static JsonObject view(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.remove("fence");
        v.addProperty("user_id", b.get("user_id").getAsString());
        return v;
    }

    private Object list(Req req) {
        int uid = req.userId();
        JsonArray out = new JsonArray();
        for (JsonObject b : store().where("bands", "user_id", uid)) {
            out.add(view(b));
        }
        return ok(out);
    }

    private Object info(Req req) {
        int uid = req.userId();
        String imei = req.query("band_imei");
        if (imei == null) {
            throw ApiError.badRequest("param band_imei is required");
        }
        return ok(view(myBand(uid, imei)));
    }

    private List<JsonObject> bandsOf(Req req, int uid) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement imeis = Json.get(req.body(), "band_imei");
        for (String imei : Json.strings(imeis)) {
            l.add(myBand(uid, imei));
        }
        return l;
    }

    private Object addFence(Req req) {
        int uid = req.userId();
        JsonObject data = Json.objAt(req.body(), "data");
        JsonArray points = data == null ? null : Json.arrAt(data, "point");
        if (points == null || points.size() < 3) {
            throw new ApiError(4001063, "a fence needs at least three points");
        }
        for (JsonObject b : bandsOf(req, uid)) {
            b.add("fence", Json.obj("type", Json.integer(req.body(), 0, "type"), "flag", Json.integer(req.body(), 0, "flag"), "data", data));
            b.addProperty("fence_open", true);
        }
        return ok(null);
    }

    private Object removeFence(Req req) {
        int uid = req.userId();
        for (JsonObject b : bandsOf(req, uid)) {
            b.remove("fence");
            b.addProperty("fence_open", false);
        }
        return ok(null);
    }

    private Object switchFence(Req req) {
        int uid = req.userId();
        int flag = Json.integer(req.body(), 0, "flag");
        for (JsonObject b : bandsOf(req, uid)) {
            if (!b.has("fence")) {
                throw new ApiError(4041064, "band has no fence");
            }
            b.addProperty("fence_open", flag != 0);
        }
        return ok(null);
    }

    private Object alerts(Req req) {
        int uid = req.userId();
        int type = Json.integer(req.body(), 0, "type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : store().where("band_alerts", "user_id", uid)) {
            // type 1 asks for the unread alerts only, 0 for all
            if (type == 0 || type == 1 && Json.bool(a, "read") != Boolean.TRUE) {
                l.add(a);
            }
        }
        l.sort((a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        JsonObject page = Json.page(l, Json.obj("offset", Json.integer(req.body(), 0, "offset"), "limit", Json.integer(req.body(), 0, "limit")));
        return ok(page.get("list"));
    }

    private Object alertsRead(Req req) {
        int uid = req.userId();
        boolean all = Json.integer(req.body(), 0, "set_total") == 1;
        List<String> ids = Json.strings(Json.get(req.body(), "alerts_ids"));
        for (JsonObject a : store().where("band_alerts", "user_id", uid)) {
            if (all || ids.contains(a.get("id").getAsString())) {
                a.addProperty("read", true);
            }
        }
        return ok(null);
    }
}
