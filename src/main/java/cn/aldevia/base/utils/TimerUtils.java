/*
 * Converts weekday selections between comma-separated day numbers 1–7, a seven-bit mask where bit
 * 0 is day 1 and bit 6 is day 7, and display text. Masks for weekend, workdays and every day map
 * to fixed labels, and other masks list names from the week_number array in bit order. The list
 * overload of getWeekText goes through getWeekInt first. formatTime and format pad hour and minute
 * to two digits.
 */
package cn.aldevia.base.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.base.R;

import java.util.ArrayList;
import java.util.List;

public class TimerUtils {



    /**
     * 时间格式转换为中文的 周一~周日
     */
    public static String formatWeekText(@NonNull String weekStr) {
        StringBuilder sb = new StringBuilder();
        // This uses contains, so any string holding the full run yields 每天; the other two labels
        // need an exact match.
        if (weekStr.contains("1,2,3,4,5,6,7")) {
            sb.append("每天");
        } else if (weekStr.equals("1,2,3,4,5")) {
            sb.append("工作日");
        } else if (weekStr.equals("6,7")) {
            sb.append("周末");
        } else {
            // Entries outside "1"–"7" fall through the switch and are dropped, and names are
            // joined with no separator, so "1,3" gives 周一周三.
            String[] arr = weekStr.split(",");
            for (int i = 0; i < arr.length; i++) {
                switch (arr[i]) {
                    case "1":
                        sb.append("周一");
                        break;
                    case "2":
                        sb.append("周二");
                        break;
                    case "3":
                        sb.append("周三");
                        break;
                    case "4":
                        sb.append("周四");
                        break;
                    case "5":
                        sb.append("周五");
                        break;
                    case "6":
                        sb.append("周六");
                        break;
                    case "7":
                        sb.append("周日");
                        break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取定时周中文
     */
    public static String getWeekText(Context context, int weekInt) {
        // 0b1100000 sets bits 5 and 6 (days 6 and 7), 0b11111 sets days 1–5, and 0b1111111 sets
        // all seven; zero gives an empty string.
        if (weekInt == 0b1100000) {
            return "周末";
        } else if (weekInt == 0b11111) {
            return "工作日";
        } else if (weekInt == 0b1111111) {
            return "每天";
        } else if (weekInt == 0b0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] weekString = context.getResources().getStringArray(R.array.week_number);
        // Bit i selects entry i, so the array must start from day 1: mask 0b101 gives entries 0
        // and 2 joined by 、. Bits past the array length are ignored.
        for (int i = 0; i < weekString.length; i++) {
            if (((weekInt >> i) & 1) == 1) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(weekString[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 获取定时周int
     */
    public static List<Integer> getWeekRepeat(Context context, int weekInt) {
        List<Integer> weeks = new ArrayList<>();
        if (weekInt == 0b1100000) {
            weeks.add(6);
            weeks.add(7);
        } else if (weekInt == 0b11111) {
            weeks.add(1);
            weeks.add(2);
            weeks.add(3);
            weeks.add(4);
            weeks.add(5);
        } else if (weekInt == 0b1111111) {
            weeks.add(1);
            weeks.add(2);
            weeks.add(3);
            weeks.add(4);
            weeks.add(5);
            weeks.add(6);
            weeks.add(7);
        } else if (weekInt == 0b0) {
            return weeks;
        } else {
            String[] weekString = context.getResources().getStringArray(R.array.week_number);
            for (int i = 0; i < weekString.length; i++) {
                if (((weekInt >> i) & 1) == 1) {
                    // Bit i maps to day i+1, so 0b1001 gives [1, 4].
                    weeks.add(i + 1);
                }
            }
        }
        return weeks;
    }

    /**
     * 获取定时周文本
     */
    public static String getWeekText(Context context, List<Integer> weeks) {
        return getWeekText(context, getWeekInt(weeks));
    }

    /**
     * 将周转换为数字int类型 0b1111111
     */
    public static int getWeekInt(List<Integer> weeks) {
        // A null list counts as every day, but an empty list gives 0.
        if (weeks == null) {
            return 0b1111111;
        }
        int size = weeks.size();
        if (size == 0) {
            return 0b0;
        } else if (size == 2 && weeks.contains(6) && weeks.contains(7)) {
            return 0b1100000;
        } else if (size == 5 && weeks.contains(1) && weeks.contains(2) && weeks.contains(3) &&
                weeks.contains(4) && weeks.contains(5)) {
            return 0b11111;
        } else if (size == 7 && weeks.contains(1) && weeks.contains(2) && weeks.contains(3) &&
                weeks.contains(4) && weeks.contains(5) && weeks.contains(6) && weeks.contains(7)) {
            return 0b1111111;
        } else {
            StringBuilder sb = new StringBuilder();
            // Each bit is inserted at the front, so day 1 ends as the lowest bit: [1, 3] builds
            // "0000101", parsed in base 2 to 5.
            for (int i = 1; i < 8; i++) {
                if (weeks.contains(i)) {
                    sb.insert(0, 1);
                } else {
                    sb.insert(0, 0);
                }
            }
            return Integer.parseInt(sb.toString(), 2);
        }
    }

    /**
     * 一位数时间前补零
     */
    public static String formatTime(int time) {
        String timestr = String.valueOf(time);
        // Only one-character strings are padded: 7 gives "07" and 12 stays "12".
        if (timestr.length() == 1) {
            return 0 + timestr;
        }
        return timestr;
    }

    /**
     * 格式化时间：小时：分钟型
     *
     * @param hour      小时
     * @param minute    分钟
     */
    public static String format(int hour,int minute) {
        // For example, format(9, 5) gives "09:05".
        return formatTime(hour) + ":" + formatTime(minute);
    }



}
