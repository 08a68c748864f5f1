/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), which no reachable
 * registry serves. Wheels for year, month, day, hour, minute and second (each shown as the builder's
 * type says) within the builder's date range; returnData() reports the picked date.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

/**
 * Six Android NumberPicker wheels stand in for the library's own wheel views. Year and month
 * changes resize the day wheel through updateDayRange, and setDate keeps the shown date within the
 * start and end dates. Submit or returnData builds the date from the wheels, sets hidden hour,
 * minute or second fields to zero, clamps it to the range and passes it to the time-select
 * listener.
 */
public class TimePickerView extends BasePickerView {

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final NumberPicker wvYear;
    private final NumberPicker wvMonth;
    private final NumberPicker wvDay;
    private final NumberPicker wvHours;
    private final NumberPicker wvMinutes;
    private final NumberPicker wvSeconds;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wvYear = addWheel("年");
        wvMonth = addWheel("月");
        wvDay = addWheel("日");
        wvHours = addWheel("时");
        wvMinutes = addWheel("分");
        wvSeconds = addWheel("秒");
        boolean[] type = pickerOptions.type;
        NumberPicker[] wheels = {wvYear, wvMonth, wvDay, wvHours, wvMinutes, wvSeconds};
        for (int i = 0; i < wheels.length; i++) {
            setWheelVisible(wheels[i], type == null || (i < type.length && type[i]));
        }

        wvYear.setMinValue(pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : DEFAULT_START_YEAR);
        wvYear.setMaxValue(pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : DEFAULT_END_YEAR);
        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        wvDay.setMinValue(1);
        wvHours.setMinValue(0);
        wvHours.setMaxValue(23);
        wvMinutes.setMinValue(0);
        wvMinutes.setMaxValue(59);
        wvSeconds.setMinValue(0);
        wvSeconds.setMaxValue(59);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        wvYear.setOnValueChangedListener(monthLength);
        wvMonth.setOnValueChangedListener(monthLength);
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(pickerOptions.cyclic);
        }
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());
    }

    /** Shows this date on the wheels (kept inside the range). */
    public void setDate(Calendar date) {
        Calendar shown = clamp((Calendar) date.clone());
        wvYear.setValue(shown.get(Calendar.YEAR));
        wvMonth.setValue(shown.get(Calendar.MONTH) + 1);
        updateDayRange();
        wvDay.setValue(shown.get(Calendar.DAY_OF_MONTH));
        wvHours.setValue(shown.get(Calendar.HOUR_OF_DAY));
        wvMinutes.setValue(shown.get(Calendar.MINUTE));
        wvSeconds.setValue(shown.get(Calendar.SECOND));
    }

    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wvDay.getValue(), days);
        wvDay.setMaxValue(days);
        wvDay.setValue(Math.max(1, day));
        wvDay.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    private Calendar clamp(Calendar calendar) {
        if (mPickerOptions.startDate != null && calendar.before(mPickerOptions.startDate)) {
            return (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && calendar.after(mPickerOptions.endDate)) {
            return (Calendar) mPickerOptions.endDate.clone();
        }
        return calendar;
    }

    private Date pickedDate() {
        boolean[] type = mPickerOptions.type;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wvYear.getValue(), wvMonth.getValue() - 1, wvDay.getValue(),
                shown(type, 3) ? wvHours.getValue() : 0,
                shown(type, 4) ? wvMinutes.getValue() : 0,
                shown(type, 5) ? wvSeconds.getValue() : 0);
        return clamp(calendar).getTime();
    }

    private static boolean shown(boolean[] type, int index) {
        return type == null || (index < type.length && type[index]);
    }

    /** Reports the picked date to the OnTimeSelectListener. */
    public void returnData() {
        report(null);
    }

    private void report(View clickView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(pickedDate(), clickView);
        }
    }

    @Override
    protected void onSubmit(View clickView) {
        report(clickView);
    }
}
