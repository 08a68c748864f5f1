package cn.aldevia.smarthome_v2_android.ui.scene.model;

/**
 * Weather values a scene can compare, and the kinds of weather condition the editors offer.
 */
public class SHWeatherEnum {

    /**
     * Field of the weather thing each index is read from.
     */
    public enum WeatherIndex {
        PM25("pm25"),
        TEMP("temperature"),
        HUMIDITY("humidity"),
        PHENOMENON_CODE("phenomenon_code");

        private final String value;

        WeatherIndex(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum WeatherCondition {
        CONDITION_PM,
        TEMP_OUTSIDE,
        HUM_OUTSIDE,
        WEATHER_CONDITION
    }
}
