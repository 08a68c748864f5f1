package app.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置读取: assets/settings.properties, 同名的 JVM 系统属性优先.
 * Keys of this module: community.server (base URL of the PMS server), community.code,
 * community.user_id, community.phone (the user the launcher starts the screens with).
 */
public final class Settings {

    public static final String FILE = "settings.properties";

    public static final String KEY_SERVER = "community.server";
    public static final String KEY_COMMUNITY_CODE = "community.code";
    public static final String KEY_USER_ID = "community.user_id";
    public static final String KEY_PHONE = "community.phone";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private static Properties properties;

    private Settings() {
    }

    public static synchronized String get(Context context, String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value != null && value.length() > 0) {
            return value;
        }
        if (properties == null) {
            Properties loaded = new Properties();
            try {
                InputStream in = context.getAssets().open(FILE);
                try {
                    loaded.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // no settings file: the defaults apply
            }
            properties = loaded;
        }
        value = properties.getProperty(key);
        return value != null && value.trim().length() > 0 ? value.trim() : defaultValue;
    }
}
