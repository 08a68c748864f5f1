/*
 * Maps numeric weather codes, given as an int or a string, to display names. Codes 0 to 31 index a
 * name table, a few higher codes are handled by a switch, and every other code gets the fallback
 * name.
 */
package cn.aldevia.base.utils;

/**
 * 天气现象编码转名称（气象行业标准编码）
 */
public class WeatherUtil {
    private static final String[] NAMES = {
            "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨",
            "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨",
            "沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "浮尘",
            "扬沙", "强沙尘暴"
    };

    public static String getWeatherNameByCode(int code) {
        // NAMES has 32 entries, so codes 0 to 31 are looked up directly. A negative code skips
        // this lookup and reaches the default case.
        if (code >= 0 && code < NAMES.length) {
            return NAMES[code];
        }
        switch (code) {
            case 49:
                return "浓雾";
            case 53:
                return "霾";
            case 54:
                return "中度霾";
            case 55:
                return "重度霾";
            case 56:
                return "严重霾";
            case 57:
                return "大雾";
            case 58:
                return "特强浓雾";
            case 301:
                return "雨";
            case 302:
                return "雪";
            default:
                return "未知";
        }
    }

    public static String getWeatherNameByCode(String code) {
        try {
            // Whitespace is trimmed first, so " 7 " maps the same as 7. Null or non-numeric text
            // throws inside the try and gets the fallback name.
            return getWeatherNameByCode(Integer.parseInt(code.trim()));
        } catch (Exception e) {
            return "未知";
        }
    }
}
