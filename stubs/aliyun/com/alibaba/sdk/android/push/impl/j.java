/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push.impl;

import java.util.Calendar;

/**
 * Do-not-disturb window of the push service (name as the SDK's own build has it). No window is set
 * in this app, so b() is false.
 */
public class j {

    private static final j INSTANCE = new j();

    private int startMinute = -1;
    private int endMinute = -1;

    public static j a() {
        return INSTANCE;
    }

    /**
     * Whether now lies in the do-not-disturb window.
     */
    public boolean b() {
        if (startMinute < 0 || endMinute < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (startMinute <= endMinute) {
            return minute >= startMinute && minute < endMinute;
        }
        return minute >= startMinute || minute < endMinute;
    }

    public void a(int startHour, int startMinute, int endHour, int endMinute) {
        this.startMinute = startHour * 60 + startMinute;
        this.endMinute = endHour * 60 + endMinute;
    }
}
