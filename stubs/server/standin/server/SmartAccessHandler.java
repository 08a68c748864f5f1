// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart-access API (the app's ISmartAccessApi, /v2/smart-access/{project_id}/...): face
 * pictures for the door cameras ("face_materials"), visitor appointments ("visitors") and
 * door-opening QR codes ("qrcodes": {qr_code, project_id, grantee_type (1 resident, 2
 * visitor), grantee_id, effective_time, expired_time}). A QR code is a random token that the
 * door readers would look up.
 */
public class SmartAccessHandler implements Router.Api {

    private static final String P = "/v2/smart-access/{project_id}";
    private final StandInServer server;

    public SmartAccessHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", P + "/face-recognition/materials", this::faceMaterials);
        r.add("POST", P + "/face-recognition/material", this::addFaceMaterial);
        r.add("POST", P + "/qrcode_zs/{grantee_type}/{grantee_id}", this::residentQrCode);
        r.add("POST", P + "/qrcode/visitor/{id}", this::visitorQrCode);
        r.add("POST", P + "/visitor", this::applyVisitor);
        r.add("POST", P + "/visitors", this::visitors);
    }

    private void needProject(Req req) {
        store().need("projects", req.param("project_id"), "project");
    }

    private Object faceMaterials(Req req) {
        req.user();
        needProject(req);
        List<JsonObject> l = store().where("face_materials", "project_id", req.param("project_id"));
        JsonElement body = req.body();
        if (Json.objAt(body, "order") == null) {
            body = body.isJsonObject() ? body.deepCopy() : new JsonObject();
            body.getAsJsonObject().add("order", Json.obj("create_time", "desc"));
        }
        // the app asks by person_id / channel_id at the top level as well as in "query"
        String person = Json.str(req.body(), "person_id");
        if (person != null) {
            List<JsonObject> only = new ArrayList<>();
            for (JsonObject m : l) {
                if (person.equals(Json.str(m, "person_id"))) {
                    only.add(m);
                }
            }
            l = only;
        }
        return Json.ok(Json.page(l, body));
    }

    private Object addFaceMaterial(Req req) {
        req.user();
        needProject(req);
        String image = req.required("image_url");
        String person = req.required("person_id");
        JsonObject m = Json.obj("project_id", req.param("project_id"), "person_id", person,
                "person_name", req.str("person_name"), "image_url", image, "create_time", Json.now());
        Json.copy(req.body(), m, "channel", "person_type");
        store().insert("face_materials", m);
        return Json.ok(Json.obj("id", m.get("id"), "code", "0", "msg", "success"));
    }

    private JsonObject qrCode(Req req, int granteeType, String granteeId, String effective, String expired) {
        String code = "SA" + store().randomHex(16).toUpperCase();
        JsonObject q = Json.obj("qr_code", code, "project_id", req.param("project_id"), "grantee_type", granteeType,
                "grantee_id", granteeId, "effective_time", effective, "expired_time", expired, "create_time", Json.now());
        store().put("qrcodes", code, q);
        return q;
    }

    private Object residentQrCode(Req req) {
        int uid = req.userId();
        needProject(req);
        if (!String.valueOf(uid).equals(req.param("grantee_id"))) {
            throw ApiError.forbidden("QR codes are issued to oneself");
        }
        JsonObject ext = Json.objAt(req.body(), "extend_info");
        return Json.ok(qrCode(req, 1, req.param("grantee_id"), Json.str(ext, "effective_time"), Json.str(ext, "expired_time")));
    }

    private Object visitorQrCode(Req req) {
        int uid = req.userId();
        needProject(req);
        JsonObject v = store().need("visitors", req.param("id"), "visitor appointment");
        if (v.get("user_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your visitor");
        }
        JsonElement b = req.body();
        JsonObject ext = Json.objAt(b, "extend_info");
        String effective = Json.str(b, "effective_time", "start_date");
        String expired = Json.str(b, "expired_time", "expired_date");
        if (ext != null) {
            effective = effective == null ? Json.str(ext, "effective_time") : effective;
            expired = expired == null ? Json.str(ext, "expired_time") : expired;
        }
        JsonObject q = qrCode(req, 2, v.get("id").getAsString(), effective != null ? effective : Json.str(v, "effective_time"),
                expired != null ? expired : Json.str(v, "expired_time"));
        v.addProperty("qr_code", q.get("qr_code").getAsString());
        return Json.ok(q);
    }

    private Object applyVisitor(Req req) {
        int uid = req.userId();
        needProject(req);
        JsonObject v = Json.obj("project_id", req.param("project_id"), "user_id", uid,
                "name", req.required("name", "visitor_name"), "phone", req.str("phone", "visitor_phone"),
                "status", 1, "create_time", Json.now());
        Json.copy(req.body(), v, "effective_time", "expired_time", "addr", "address", "auth_expired_time", "reason");
        store().insert("visitors", v);
        return Json.ok(v);
    }

    private Object visitors(Req req) {
        int uid = req.userId();
        needProject(req);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : store().where("visitors", "project_id", req.param("project_id"))) {
            if (v.get("user_id").getAsInt() == uid) {
                l.add(v);
            }
        }
        return Json.ok(Json.page(l, req.body()));
    }
}
