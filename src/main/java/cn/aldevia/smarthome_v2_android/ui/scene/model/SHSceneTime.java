package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景时间: a time of day (trigger) or a time range (limit), with the week days it repeats on.
 * Week days are 1 (Monday) to 7 (Sunday); hours and minutes are kept as the text they came in.
 */
public class SHSceneTime implements Serializable {

    /**
     * Sent as the week of a time range that repeats on no day; read back as an empty repeat list.
     */
    static final String EMPTY_WEEK = "the week data is null,check set first";

    private String startHour = "00";
    private String startMinute = "00";
    private String endHour = "23";
    private String endMinute = "59";
    private boolean allDay;
    private List<Integer> weekRepeat = new ArrayList<>();

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(String startMinute) {
        this.startMinute = startMinute;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(String endMinute) {
        this.endMinute = endMinute;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public List<Integer> getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(List<Integer> weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    /**
     * "HH:mm", e.g. hour "9" and minute "5" give "09:05".
     */
    @NonNull
    public String getStartTime() {
        return formatClock(startHour, startMinute);
    }

    @NonNull
    public String getEndTime() {
        return formatClock(endHour, endMinute);
    }

    /**
     * Week days in cron form, where 1 is Sunday: [1, 7] (Monday, Sunday) gives "2,1".
     */
    @NonNull
    public String getCronWeek() {
        StringBuilder sb = new StringBuilder();
        if (weekRepeat != null) {
            for (Integer day : weekRepeat) {
                if (day == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(day == 7 ? 1 : day + 1);
            }
        }
        return sb.toString();
    }

    /**
     * The week of a time range, in the same cron form as {@link #getCronWeek()}.
     */
    @NonNull
    public String getWeek() {
        String week = getCronWeek();
        return week.isEmpty() ? EMPTY_WEEK : week;
    }

    private static String formatClock(String hour, String minute) {
        return pad(hour) + ":" + pad(minute);
    }

    private static String pad(String value) {
        if (value == null || value.isEmpty()) {
            return "00";
        }
        try {
            int v = Integer.parseInt(value.trim());
            return v < 10 && v >= 0 ? "0" + v : String.valueOf(v);
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
