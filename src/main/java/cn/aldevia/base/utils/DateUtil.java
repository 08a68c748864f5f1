/*
 * Formats and parses dates with a new Chinese-locale SimpleDateFormat on each call. Patterns that
 * end in a literal 'Z' switch to UTC, and all others use the device's default zone. On empty or
 * unparseable input, parsing returns null and string results are empty. The string-to-string
 * conversion chains the two. Other helpers give a weekday name from a string array resource and
 * the date a given number of days from now.
 */
package cn.aldevia.base.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.aldevia.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化与解析
 */
public class DateUtil {
    public static final String FORMAT_yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    /**
     * 接口使用的 UTC 时间，如 2019-06-01T08:30:00.000Z
     */
    public static final String FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String dateFormatMS = "mm:ss";
    public static final String dateFormatM_D = "M月d日";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMD3 = "yyyyMMdd";
    public static final String dateFormatYMD4 = "yyyy.MM.dd";
    public static final String dateFormatYMDHMofChinese = "yyyy年MM月dd日 HH:mm";

    private static SimpleDateFormat createFormat(String format) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        // A time ending T08:30:00.000Z is read as 08:30 UTC, so a pattern without 'Z' then shows
        // it as 16:30 in a UTC+8 zone.
        if (format.endsWith("'Z'")) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat;
    }

    public static String formatData(String format, long timeMillis) {
        return createFormat(format).format(new Date(timeMillis));
    }

    /**
     * 解析失败返回 null
     */
    @Nullable
    public static Date getDateByFormat(@Nullable String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return createFormat(format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringByFormat(@Nullable Date date, String format) {
        if (date == null) {
            return "";
        }
        return createFormat(format).format(date);
    }

    public static String getStringByFormat(long timeMillis, String format) {
        SimpleDateFormat dateFormat = createFormat(format);
        // 90,000 ms formats as "01:30"; hours are dropped, so 3,690,000 ms also gives "01:30".
        if (format.equals(dateFormatMS)) {
            // 时长格式不受时区影响
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * 日期字符串格式转换，解析失败返回空字符串
     */
    public static String getStringByFormat(@Nullable String date, String fromFormat, String toFormat) {
        Date d = getDateByFormat(date, fromFormat);
        // Input that fails to parse with fromFormat yields "" rather than null.
        return d == null ? "" : getStringByFormat(d, toFormat);
    }

    public static String getCurrentDate(String format) {
        return createFormat(format).format(new Date());
    }

    public static String getCurrentDay2() {
        return getCurrentDate(FORMAT_yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * 日期对应的星期，如“周三”
     */
    public static String getWeekNumber(String date, String format) {
        Date d = getDateByFormat(date, format);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // week_number 从周一开始
        int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String[] weeks = CommonUtil.getContext().getResources().getStringArray(R.array.week_number);
        // An array with fewer than seven entries yields "" for the missing days.
        return index < weeks.length ? weeks[index] : "";
    }

    /**
     * 距今 days 天（可为负）的时间
     */
    public static String getNextDay(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls across month and year ends and keeps the current time of
        // day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return createFormat(format).format(calendar.getTime());
    }
}
