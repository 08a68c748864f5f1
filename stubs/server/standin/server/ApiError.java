// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

/**
 * An error reply: {"error":{"code":N,"msg":"..."}} with an HTTP status. The status is the first
 * three digits of the code (4001003 gives 400, 4031022 gives 403, 40429001 gives 404), which is
 * how the app's error codes are built.
 */
public class ApiError extends RuntimeException {

    public final int status;
    public final int code;

    public ApiError(int code, String msg) {
        this(statusOf(code), code, msg);
    }

    public ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    static int statusOf(int code) {
        int c = Math.abs(code);
        while (c >= 1000) {
            c /= 10;
        }
        return c >= 100 && c < 600 ? c : 400;
    }

    // The codes the app maps to messages (BaseApplication, login presenters).
    public static final int PARAM_INVALID = 4001001;
    public static final int PASSWORD_WRONG = 4001003;
    public static final int VERIFY_CODE_WRONG = 4001004;
    public static final int USER_EXISTS = 4001005;
    public static final int CAPTCHA_REQUIRED = 4001154;
    public static final int CAPTCHA_WRONG = 4001155;
    public static final int TOKEN_INVALID = 4031021;
    public static final int TOKEN_EXPIRED = 4031022;
    public static final int REFRESH_TOKEN_INVALID = 4001023; // status 400, so a failed refresh never loops through the 403 refresh path
    public static final int NO_PERMISSION = 4031001;
    public static final int ROUTE_NOT_FOUND = 4041001;
    public static final int NOT_FOUND = 4041002;
    public static final int USER_NOT_FOUND = 4041011;

    public static ApiError badRequest(String msg) {
        return new ApiError(PARAM_INVALID, msg);
    }

    public static ApiError notFound(String what) {
        return new ApiError(NOT_FOUND, what + " not found");
    }

    public static ApiError forbidden(String msg) {
        return new ApiError(NO_PERMISSION, msg);
    }
}
