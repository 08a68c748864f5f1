// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import java.nio.charset.StandardCharsets;

/** A non-JSON answer (an image, a file) or a JSON answer with a status other than 200. */
public class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, Object json) {
        return new Reply(status, "application/json;charset=UTF-8",
                Json.GSON.toJson(Json.toElement(json)).getBytes(StandardCharsets.UTF_8));
    }
}
