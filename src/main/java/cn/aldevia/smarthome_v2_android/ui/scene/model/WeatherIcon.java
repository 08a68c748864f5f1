/*
 * Builds the fixed list of weather choices for scene triggers, each pairing a type constant with
 * an icon and a name resource.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气icon
 */

public class WeatherIcon {
    public static final int WEATHER_PM25 = 1;
    public static final int WEATHER_TEMP = 2;
    public static final int WEATHER_HUM = 3;
    public static final int WEATHER_PHENOMENON = 4;
    public int type;
    public int iconRes;
    public int nameRes;

    @NonNull
    public static List<WeatherIcon> getDefaultWeatherIconList() {
        int[] type = {WEATHER_PM25, WEATHER_TEMP, WEATHER_HUM, WEATHER_PHENOMENON};
        // The fourth icon is resolved at runtime by name through SmartHomeUtil instead of a
        // compile-time R id.
        int[] iconRes = {R.drawable.ic_weather_pm25, R.drawable.ic_weather_out_door_temp,
                R.drawable.ic_weather_out_door_hum, SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_WEATHER_METE")};
        int[] nameRes = {R.string.pm25, R.string.out_door_temp, R.string.out_door_hum, R.string.mete};

        List<WeatherIcon> icons = new ArrayList<>(iconRes.length);
        // The three arrays are read by the same index, so they must keep the same length and
        // order; index 1, for example, yields WEATHER_TEMP with ic_weather_out_door_temp and
        // out_door_temp.
        for (int i = 0; i < iconRes.length; i++) {
            WeatherIcon item = new WeatherIcon();
            item.type = type[i];
            item.iconRes = iconRes[i];
            item.nameRes = nameRes[i];
            icons.add(item);
        }
        return icons;
    }
}
