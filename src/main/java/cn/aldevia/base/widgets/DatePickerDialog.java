/*
 * Shows a dialog anchored to the bottom of the screen that holds a toolbar and a DatePicker, and
 * reports the chosen date as zero-padded strings. The constructor inflates the layout, makes the
 * toolbar's left item cancel and its right item confirm, keeps the picker's current date in mYear,
 * mMonth and mDay, and then builds the dialog. The result listener is read only when an item is
 * tapped, so it can be set before or after show.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import cn.aldevia.base.R;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;

public class DatePickerDialog {

    private OnDatePickResultListener onDatePickResultListener;
    private CocoaDialog mDialog;

    /**
     * mMonth is 1-based, with January as 1, while DatePicker uses 0-based months; every write adds
     * 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    public interface OnDatePickResultListener {
        void onCancel();
        void onComplete(String year, String month, String day);
    }

    public DatePickerDialog(@NonNull Context context) {
        // Uses a default title and 0 for year, month and day. The values read back after init are
        // what get reported.
        this(context, "日期选择", 0, 0, 0);
    }

    public DatePickerDialog(@NonNull Context context, String title) {
        this(context,  title,0, 0, 0);
    }

    public DatePickerDialog(@NonNull Context context, String title, int initYear, int initMonth, int initDay) {
        this(context,title, null, null, initYear, initMonth, initDay);
    }

    public DatePickerDialog(@NonNull Context context,
                            String title,String nav, String menu,
                            int initYear, int initMonth, int initDay) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null, false);
        CustomerToolBar topToolbar = view.findViewById(R.id.top_toolbar);
        DatePicker pickerDate = view.findViewById(R.id.picker_date);

        mYear = initYear;
        mMonth = initMonth + 1;
        mDay = initDay;
        // Replaces the toolbar's default action, which would finish the host Activity, so the left
        // item only closes the dialog and calls onCancel. onCancel is called from this tap alone.
        topToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDatePickResultListener != null) {
                    onDatePickResultListener.onCancel();
                }
            }
        });


        topToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs after the
                // dismiss has been requested.
                dismiss();
                if (onDatePickResultListener != null) {
                    String year = String.valueOf(mYear);
					String month = null;
                    // Pads to two digits: month 3 becomes "03" and 11 stays "11"; the day is
                    // padded the same way, and the year is passed unpadded.
                    if (mMonth < 10) {
                        month = "0" + mMonth;
                    } else {
                        month = String.valueOf(mMonth);
                    }

					String day = null;
                    if (mDay < 10) {
                        day = "0" + mDay;
                    } else {
                        day = String.valueOf(mDay);
                    }

                    onDatePickResultListener.onComplete(year, month, day);
                }
            }
        });
        // The listener fires only on changes, so mYear, mMonth and mDay are read back from the
        // picker after init, which may have clamped the initial values.
        pickerDate.init(initYear, initMonth, initDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
            }
        });
        mYear = pickerDate.getYear();
        mMonth = pickerDate.getMonth() + 1;
        mDay = pickerDate.getDayOfMonth();

        // Full width, height fitted to the content, anchored to the bottom, with the library's
        // action-sheet animation.
        mDialog = new CocoaDialog.Builder(context, CocoaDialogStyle.custom)
                .setAnimStyle(com.berwin.cocoadialog.R.style.Animation_CocoaDialog_ActionSheet)
                .setCustomContentView(view)
                .setCustomWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomGravity(Gravity.BOTTOM)
                .build();

    }

    public void show() {
        // The isShowing checks make repeated show or dismiss calls do nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void setOnDatePickResultListener(OnDatePickResultListener onDatePickResultListener) {
        this.onDatePickResultListener = onDatePickResultListener;
    }

}
