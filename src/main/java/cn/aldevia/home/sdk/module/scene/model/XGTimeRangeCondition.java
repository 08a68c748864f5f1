/*
 * Precondition for a daily window running from `from` to `to` on the listed weekdays in a
 * timezone; type is fixed to "time_range".
 */
package cn.aldevia.home.sdk.module.scene.model;

/**
 * 时间段条件：from、to 为一天内的时刻（如 "08:00"），weekdays 为星期几（1-7）
 */
public class XGTimeRangeCondition extends XGCondition {
    public String from;
    public String to;
    public int[] weekdays;
    public String timezone;

    public XGTimeRangeCondition() {
        type = "time_range";
    }
}
