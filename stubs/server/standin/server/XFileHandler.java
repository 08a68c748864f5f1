// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Uploaded files (the app's IOtherApi x-file calls, and the avatar, certificate and face
 * pictures of the other handlers): stored in the "files" table (bytes as base64) and served back
 * by URL, GET /v2/x-file/{id}. Upload: POST /v2/xfile/upload/{param}, where param is URL-safe
 * base64 of {"file_type","public_read"}, the body the file.
 */
public class XFileHandler implements Router.Api {

    private final StandInServer server;

    public XFileHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(Router r) {
        r.open("GET", "/v2/x-file/{id}", this::download);
        r.add("POST", "/v2/xfile/upload/{param}", this::upload);
        r.add("GET", "/v2/xfile/download/{sign}", this::info);
        r.add("PUT", "/v2/xfile/information", this::modify);
    }

    /** Decodes a URL-safe (or plain) base64 JSON parameter; {} when it is not one. */
    static JsonElement param(String p) {
        try {
            String s = p.replace('+', '-').replace('/', '_').replace("=", "");
            return Json.parse(new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String contentType(String fileType) {
        if (fileType == null || fileType.isEmpty()) {
            return "application/octet-stream";
        }
        if (fileType.contains("/")) {
            return fileType;
        }
        switch (fileType.toLowerCase()) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
                return "image/" + fileType.toLowerCase();
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * Stores bytes; returns the record {id, name, content_type, file_type, size, public_read,
     * create_time, download_url} (without the bytes).
     */
    public static JsonObject save(Req req, byte[] bytes, String contentType, String name, boolean publicRead) {
        JsonObject rec = Json.obj("name", name, "content_type", contentType,
                "file_type", contentType.substring(contentType.indexOf('/') + 1), "size", bytes.length,
                "public_read", publicRead, "create_time", Json.now());
        if (req.session() != null && req.session().has("user_id")) {
            rec.add("user_id", req.session().get("user_id"));
        }
        rec.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        req.store().insert("files", rec);
        rec.addProperty("download_url", req.baseUrl() + "/v2/x-file/" + rec.get("id").getAsString());
        JsonObject view = rec.deepCopy();
        view.remove("data");
        return view;
    }

    private Object upload(Req req) {
        req.user();
        if (req.bytes().length == 0) {
            throw ApiError.badRequest("empty file");
        }
        JsonElement p = param(req.param("param"));
        String type = Json.str(p, "file_type", "data_type");
        JsonObject f = save(req, req.bytes(), contentType(type), "upload", Json.bool(p, "public_read") != Boolean.FALSE);
        return Json.obj("id", f.get("id"), "download_url", f.get("download_url"));
    }

    private Object info(Req req) {
        req.user();
        JsonObject f = req.store().need("files", req.param("sign"), "file");
        return Json.obj("id", f.get("id"), "file_type", f.get("file_type"),
                "download_url", req.baseUrl() + "/v2/x-file/" + f.get("id").getAsString());
    }

    private Object modify(Req req) {
        int uid = req.userId();
        JsonObject f = req.store().need("files", req.required("id"), "file");
        if (f.has("user_id") && f.get("user_id").getAsInt() != uid) {
            throw ApiError.forbidden("not your file");
        }
        Boolean pr = Json.bool(req.body(), "public_read");
        if (pr != null) {
            f.addProperty("public_read", pr);
        }
        return null;
    }

    private Object download(Req req) {
        JsonObject f = req.store().need("files", req.param("id"), "file");
        return new Reply(200, f.get("content_type").getAsString(), Base64.getDecoder().decode(f.get("data").getAsString()));
    }
}
