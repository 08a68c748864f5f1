package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.ai.community";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String SERVER_URL = "http://api.example/pms/masterController/ctrl.json";
    public static final String SPEECH_APP_ID = "appid=YOUR_APP_ID";
    public static final String UPLOAD_URL = "http://api.example/pms/app/uploadController/uploadFile.json";
}
