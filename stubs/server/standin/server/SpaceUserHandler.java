// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Identity certificates of a user (the app's space-user API, /v2/user/identify-certificate...):
 * pictures of the ID card ("files"), applications ("identity_certificates": {id, user_id,
 * user_name, phone, certificate_id, certificate_type (1 ID card, 2 passport, ...), config
 * {certificate_id_front, certificate_id_back, certificate_file_ids}, status (1 pending, 2
 * passed, 3 rejected), approval_remarks, create_time}). An application waits for review; the
 * automatic application checks a mainland ID number (18 characters, checksum) at once.
 */
public class SpaceUserHandler implements Router.Api {

    private static final String P = "/v2/user/identify-certificate";
    private final StandInServer server;

    public SpaceUserHandler(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public void routes(Router r) {
        r.add("POST", P + "/files/{param}", this::upload);
        r.add("GET", P + "/files/{file_id}", this::file);
        r.add("GET", P + "/{certificate_id}", this::certificate);
        r.add("POST", P + "/application", req -> apply(req, false));
        r.add("POST", P + "/auto-application", req -> apply(req, true));
        r.add("POST", "/v2/user/identify-certificates", this::list);
    }

    private Object upload(Req req) {
        req.user();
        if (req.bytes().length == 0) {
            throw ApiError.badRequest("empty file");
        }
        JsonElement p = XFileHandler.param(req.param("param"));
        JsonObject f = XFileHandler.save(req, req.bytes(), XFileHandler.contentType(Json.str(p, "data_type", "file_type")),
                "identity", false);
        return Json.obj("id", f.get("id"), "download_url", f.get("download_url"));
    }

    private Object file(Req req) {
        int uid = req.userId();
        JsonObject f = store().need("files", req.param("file_id"), "file");
        if (f.has("user_id") && f.get("user_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your file");
        }
        return Json.obj("id", f.get("id"), "download_url", req.baseUrl() + "/v2/x-file/" + f.get("id").getAsString());
    }

    private Object certificate(Req req) {
        int uid = req.userId();
        JsonObject c = store().need("identity_certificates", req.param("certificate_id"), "certificate");
        if (c.get("user_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your certificate");
        }
        return c;
    }

    private Object apply(Req req, boolean auto) {
        JsonObject u = req.user();
        int uid = u.get("id").getAsInt();
        JsonObject c = Json.obj("user_id", uid, "user_name", req.required("user_name"),
                "phone", req.str("phone") != null ? req.str("phone") : Json.str(u, "phone"),
                "certificate_id", req.required("certificate_id"), "certificate_type", Json.integer(req.body(), 1, "certificate_type"),
                "status", 1, "create_time", Json.now());
        JsonObject config = Json.objAt(req.body(), "config");
        if (config != null) {
            c.add("config", config.deepCopy());
        }
        for (JsonObject old : store().where("identity_certificates", "user_id", uid)) {
            if (old.get("status").getAsInt() == 1) {
                old.addProperty("status", 3);
                old.addProperty("approval_remarks", "replaced by a newer application");
            }
        }
        if (auto) {
            boolean ok = c.get("certificate_type").getAsInt() != 1 || validIdNumber(c.get("certificate_id").getAsString());
            c.addProperty("status", ok ? 2 : 3);
            c.addProperty("approval_remarks", ok ? "verified" : "ID number is not valid");
        }
        store().insert("identity_certificates", c);
        return c;
    }

    /** 17 digits, then a check character (mod 11 with weights 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2). */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return Character.toUpperCase(id.charAt(17)) == check.charAt(sum % 11);
    }

    private Object list(Req req) {
        int uid = req.userId();
        return Json.page(store().where("identity_certificates", "user_id", uid), req.body());
    }
}
