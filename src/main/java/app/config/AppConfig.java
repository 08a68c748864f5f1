/*
 * Holds fixed build values and the two server endpoints. init rebuilds SERVER_URL and UPLOAD_URL
 * from the stored server setting, so code that reads them before init gets the addresses built
 * from Settings.DEFAULT_SERVER.
 */
package app.config;

import android.content.Context;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.ai.community";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static String SERVER_URL = Settings.DEFAULT_SERVER + "/pms/masterController/ctrl.json";
    public static final String SPEECH_APP_ID = "appid=YOUR_APP_ID";
    public static String UPLOAD_URL = Settings.DEFAULT_SERVER + "/pms/app/uploadController/uploadFile.json";

    /**
     * Points SERVER_URL and UPLOAD_URL at the server named by the settings place (key
     * community.server).
     */
    public static void init(Context context) {
        String server = Settings.get(context, Settings.KEY_SERVER, Settings.DEFAULT_SERVER);
        // Every trailing slash is stripped so the joined path never gets a double slash; a stored
        // value ending in two slashes loses both.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        SERVER_URL = server + "/pms/masterController/ctrl.json";
        UPLOAD_URL = server + "/pms/app/uploadController/uploadFile.json";
    }
}
