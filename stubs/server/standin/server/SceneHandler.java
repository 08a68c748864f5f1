// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Scenes of a home (the app's ISHSceneApi): "scenes" {id, home_id, name, icon, type (1
 * automatic, 2 manual), status (1 on, 0 off), description, exec_mode, display_option,
 * edge_gateways, triggers, conditions, actions {exec, list: [action]}, push_config,
 * create_time}. Executing a scene runs its actions on the stored data: "invoke_service" sets the
 * action's input fields as data-point values of the device thing_id, "scene_enable" switches
 * scene scene_id on or off, "scene" runs scene scene_id; each run is logged in "scene_logs".
 * Scenes prepared for a home by the property company wait in "incomplete_scenes" until the
 * user completes them.
 */
public class SceneHandler implements Router.Api {

    private static final String S = "/v2/homes/{home_id}/scenes";
    private final StandInServer server;

    public SceneHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", S + "/scene_list", this::scenes);
        r.add("POST", S + "/scene", this::create);
        r.add("PUT", S + "/scene/{scene_id}", this::modify);
        r.add("DELETE", S + "/scene/{scene_id}", this::delete);
        r.add("POST", S + "/execute", this::execute);
        r.add("POST", S + "/logs", this::logs);
        r.add("POST", S + "/log_detail", this::logs);
        r.add("DELETE", S + "/logs", this::clearLogs);
        r.add("GET", "/v3/realty-master-data/homes/{home_id}/incomplate-scene-list", this::incomplete);
        r.add("PUT", "/v3/realty-master-data/homes/{home_id}/incomplate-scenes/{scene_id}", this::complete);
    }

    private JsonObject scene(Req req, String id) {
        JsonObject s = store().need("scenes", id, "scene");
        if (!req.param("home_id").equals(Json.str(s, "home_id"))) {
            throw new ApiError(40429001, "scene not exists");
        }
        return s;
    }

    private Object scenes(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        return Json.page(store().where("scenes", "home_id", req.param("home_id")), req.body());
    }

    private static final String[] FIELDS = {"name", "icon", "type", "description", "exec_mode", "display_option",
            "edge_gateways", "triggers", "conditions", "actions", "push_config", "status"};

    private void checkName(String homeId, String name, String except) {
        for (JsonObject s : store().where("scenes", "home_id", homeId)) {
            if (name != null && name.equals(Json.str(s, "name")) && !s.get("id").getAsString().equals(except)) {
                throw new ApiError(40029044, "scene name exists");
            }
        }
    }

    private Object create(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        String name = req.required("name");
        checkName(homeId, name, null);
        int type = Json.integer(req.body(), 2, "type");
        if (type != 1 && type != 2) {
            throw new ApiError(40029006, "unknown scene type");
        }
        JsonObject s = Json.obj("home_id", homeId, "creator", uid, "status", 1, "create_time", Json.now());
        Json.copy(req.body(), s, FIELDS);
        s.addProperty("type", type);
        store().insert("scenes", s);
        return s;
    }

    private Object modify(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        JsonObject s = scene(req, req.param("scene_id"));
        checkName(homeId, req.str("name"), s.get("id").getAsString());
        Json.copy(req.body(), s, FIELDS);
        s.addProperty("update_time", Json.now());
        return s;
    }

    private Object delete(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        JsonObject s = scene(req, req.param("scene_id"));
        store().remove("scenes", s.get("id").getAsString());
        return null;
    }

    private Object execute(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        JsonObject s = scene(req, req.required("scene_id"));
        if (Json.integer(s, 1, "type") == 1 && Json.integer(s, 1, "status") == 0) {
            throw new ApiError(40029011, "scene is switched off");
        }
        run(s, uid, 0);
        return null;
    }

    /** Runs a scene's actions and logs the run. */
    private void run(JsonObject s, int uid, int depth) {
        JsonObject actions = Json.objAt(s, "actions");
        JsonArray list = actions == null ? null : Json.arrAt(actions, "list");
        JsonArray logActions = new JsonArray();
        JsonArray devices = new JsonArray();
        boolean ok = true;
        if (list != null) {
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                String type = Json.str(a, "type");
                JsonObject logged = Json.obj("type", type, "product_id", a.get("product_id"), "thing_id", a.get("thing_id"),
                        "scene_id", a.get("scene_id"), "time", Json.now());
                int result = 200;
                try {
                    if ("invoke_service".equals(type)) {
                        JsonObject d = Devices.need(store(), Json.str(a, "thing_id"));
                        logged.add("inputs", invoke(d, Json.objAt(a, "input")));
                        devices.add(Json.obj("id", d.get("id"), "mac", d.get("mac"), "name", d.get("name"), "product_id", d.get("product_id")));
                    } else if ("scene_enable".equals(type)) {
                        logged.addProperty("enable", Json.bool(a, "enable") == Boolean.TRUE);
                        JsonObject other = store().need("scenes", Json.str(a, "scene_id"), "scene");
                        other.addProperty("status", Json.bool(a, "enable") == Boolean.TRUE ? 1 : 0);
                        logged.addProperty("scene_name", Json.str(other, "name"));
                    } else if ("scene".equals(type) && depth < 3) {
                        JsonObject other = store().need("scenes", Json.str(a, "scene_id"), "scene");
                        logged.addProperty("scene_name", Json.str(other, "name"));
                        run(other, uid, depth + 1);
                    }
                } catch (ApiError err) {
                    // codes the app's scene log reads: 202 device offline/missing, 503 system error
                    result = "invoke_service".equals(type) ? 202 : 503;
                    if (result == 202) {
                        // the log shows a row per input: keep them for the failed action too
                        logged.add("inputs", invoke(Json.obj("product_id", Json.str(a, "product_id")), Json.objAt(a, "input")));
                    }
                    ok = false;
                }
                logged.addProperty("result", result);
                logActions.add(logged);
            }
        }
        JsonObject log = Json.obj("home_id", s.get("home_id"), "scene_id", s.get("id"), "name", s.get("name"),
                "user_id", uid, "create_time", Json.now(), "result", ok ? 1 : 0, "actions", logActions, "devices", devices);
        if (s.has("push_config")) {
            for (Map.Entry<String, JsonElement> p : s.getAsJsonObject("push_config").entrySet()) {
                log.add("push", p.getValue());
                break;
            }
        }
        store().insert("scene_logs", log);
        s.addProperty("last_exec_time", Json.now());
    }

    /** Sets the input fields on the device's data points (by field name or index). */
    private JsonArray invoke(JsonObject d, JsonObject input) {
        JsonArray logged = new JsonArray();
        if (input == null) {
            return logged;
        }
        if (!d.has("datapoints")) {
            d.add("datapoints", new JsonObject());
        }
        JsonObject values = d.getAsJsonObject("datapoints");
        JsonObject product = store().get("products", Json.str(d, "product_id"));
        for (Map.Entry<String, JsonElement> in : input.entrySet()) {
            String index = in.getKey();
            if (product != null && product.has("datapoints")) {
                for (JsonElement dp : product.getAsJsonArray("datapoints")) {
                    if (in.getKey().equals(Json.str(dp, "field", "name"))) {
                        index = Json.str(dp, "index");
                    }
                }
            }
            values.add(index, in.getValue());
            logged.add(Json.obj("field_name", in.getKey(), "value", in.getValue()));
        }
        return logged;
    }

    private Object logs(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        JsonElement body = req.body();
        if (Json.objAt(body, "order") == null) {
            body = body.isJsonObject() ? body.deepCopy() : new JsonObject();
            body.getAsJsonObject().add("order", Json.obj("create_time", "desc"));
        }
        return Json.page(store().where("scene_logs", "home_id", req.param("home_id")), body);
    }

    private Object clearLogs(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        for (JsonObject l : store().where("scene_logs", "home_id", req.param("home_id"))) {
            store().remove("scene_logs", l.get("id").getAsString());
        }
        return null;
    }

    private Object incomplete(Req req) {
        int uid = req.userId();
        Homes.needMember(store(), req.param("home_id"), uid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : store().where("incomplete_scenes", "home_id", req.param("home_id"))) {
            if (Json.bool(s, "completed") != Boolean.TRUE) {
                l.add(s);
            }
        }
        return Json.ok(Json.obj("scenes", Json.arr(l)));
    }

    /** The user fills in the prepared scene (triggers, conditions, actions as JSON text); it becomes a scene. */
    private Object complete(Req req) {
        int uid = req.userId();
        String homeId = req.param("home_id");
        Homes.needMember(store(), homeId, uid);
        JsonObject inc = store().need("incomplete_scenes", req.param("scene_id"), "scene");
        if (!homeId.equals(Json.str(inc, "home_id"))) {
            throw new ApiError(40429001, "scene not exists");
        }
        JsonObject s = Json.obj("home_id", homeId, "creator", uid, "name", inc.get("name"), "type", inc.get("type"),
                "status", 1, "create_time", Json.now(), "icon", req.str("icon") != null ? req.str("icon") : Json.str(inc, "icon"));
        for (String f : new String[]{"triggers", "conditions", "actions"}) {
            String text = req.str(f);
            if (text != null) {
                try {
                    s.add(f, Json.parse(text));
                } catch (RuntimeException e) {
                    throw ApiError.badRequest(f + " is not JSON");
                }
            }
        }
        Json.copy(req.body(), s, "push_config");
        store().insert("scenes", s);
        inc.addProperty("completed", true);
        inc.addProperty("scene_id", s.get("id").getAsString());
        return null;
    }
}
