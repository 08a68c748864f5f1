/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener), which no
 * reachable registry serves: receives the date picked in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view whose click confirmed the pick, or null when returnData() was called directly. */
    void onTimeSelect(Date date, View v);
}
