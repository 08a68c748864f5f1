/*
 * Builds a bottom-anchored dialog that lets the user pick year, month, day, hour and minute, and
 * reports the choice through OnTimePickResultListener. init inflates a layout with a toolbar and
 * builds a TimePickerView from the pickerview library. It then lifts the picker's wheel container
 * out of its own parent into the layout's frame and wraps the whole layout in a CocoaDialog. The
 * toolbar's left item dismisses and reports a cancel; the right item dismisses and, when a result
 * listener is set, asks the picker to return its data, which arrives in onTimeSelect. Dismissal of
 * the dialog is forwarded to the optional dismiss listener.
 */
package cn.aldevia.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Description： 时间选择对话框<br>
 */
public class TimePickerDialog implements OnTimeSelectListener, DialogInterface.OnDismissListener {

    //  TopToolBar
    private CustomerToolBar topToolbar;

    //  时间选择控件
    private TimePickerView timePickerView;
    //  对话框
    private Dialog dialog;
    //  外部传入的时间选择结果回调
    private OnTimePickResultListener timePickResultListener;
    //  外部传入的对话框关闭回调
    private DialogInterface.OnDismissListener dismissListener;

    //  当前展示时间的日历类
    private Calendar showDate = Calendar.getInstance();

    /**
     * Starts the picker at the current time; the month is shifted to 1-based because init
     * subtracts one again, so in March Calendar.MONTH 2 becomes 3 here and 2 again in showDate.
     */
    public TimePickerDialog(@NonNull Context context, @NonNull String title) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        init(context, title, null, null, year, month, day, hour, minute);
    }

    /**
     * initMonth is 1-based, as init subtracts one before setting the calendar; the left and right
     * texts are passed as null.
     */
    public TimePickerDialog(@NonNull Context context, @NonNull String title, int initYear, int initMonth, int initDay, int initHour, int initMinute) {
        init(context, title, null, null, initYear, initMonth, initDay, initHour, initMinute);
    }

    public TimePickerDialog(@NonNull Context context, @NonNull String title, String leftNavText, String rightMenuText, int initYear, int initMonth, int initDay, int initHour, int initMinute) {
        init(context, title, leftNavText, rightMenuText, initYear, initMonth, initDay, initHour, initMinute);
    }

    /**
     * Uses the fixed title 日期选择 and the current time.
     */
    public TimePickerDialog(@NonNull Context context) {
        this(context, "日期选择");
    }

    private void init(@NonNull Context context, @NonNull String title, @Nullable String nav, @Nullable String menu, int initYear, int initMonth, int initDay, int initHour, int initMinute) {
        //  初始化布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null, false);

        topToolbar = inflate.findViewById(R.id.top_toolbar);
        topToolbar.setCenterText(title);

        FrameLayout flContainer = inflate.findViewById(R.id.fl_time_picker_container);


        // Both bounds start from now and are then pinned to year boundaries, so in a year Y the
        // wheels cover six calendar years, Y through Y+5.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // January 1 of the current year at 00:00.
        startDate.set(startDate.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0);
        endDate.add(Calendar.YEAR, 5);
        // If the current year is Y, the range ends on December 31 of Y+5 at 23:59.
        endDate.set(endDate.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59);

        // Calendar months are 0-based, so initMonth 1 (January) becomes Calendar.JANUARY (0);
        // showDate stays a field so setCurrentDate can reuse the same instance.
        showDate.set(initYear, initMonth - 1, initDay, initHour, initMinute);

        // The type flags enable the year, month, day, hour and minute wheels and hide seconds;
        // isDialog(false) keeps the picker as a plain view so its container can be moved into this
        // class's own dialog.
        timePickerView = new TimePickerBuilder(context, this)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTextColorCenter(CommonUtil.getColor(context, R.color.color_222222))
                .setCancelColor(CommonUtil.getColor(context,R.color.textTitleLeft))
                .setSubmitColor(CommonUtil.getColor(context,R.color.textTitleRight))
                .setTitleSize(CommonUtil.getDimenAsPx(context, R.dimen.textTitleCenter))
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(true)
                .isCenterLabel(true)
                .isCyclic(true)
                .setBgColor(0xFFFFFFFF)
                .setDate(showDate)
                .isDialog(false)
                .build();

        // The picker's own top bar is hidden, because the custom toolbar above gives the cancel
        // and confirm actions.
        timePickerView.findViewById(R.id.rv_topbar).setVisibility(View.GONE);
        ((ViewGroup) timePickerView.getDialogContainerLayout().getParent()).removeView(timePickerView.getDialogContainerLayout());
        // The container is first detached from the picker's root, because a view that still has a
        // parent cannot be added to another ViewGroup.
        flContainer.addView(timePickerView.getDialogContainerLayout());

        // The custom style with bottom gravity, full width and wrap-content height shows the
        // layout as an action sheet, and the dialog reports its dismissal to this object's
        // onDismiss.
        CocoaDialog.Builder builder = new CocoaDialog.Builder(context, CocoaDialogStyle.custom);
        dialog = builder.setAnimStyle(com.berwin.cocoadialog.R.style.Animation_CocoaDialog_ActionSheet)
                .setCustomContentView(inflate)
                .setCustomWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomGravity(Gravity.BOTTOM)
                .setOnDismissListener(this)
                .build();

        topToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel is reported only when a result listener is set; a dismiss listener is
                // told through onDismiss in either case.
                if (timePickResultListener != null) {
                    timePickResultListener.onTimePickCancel();
                }
            }
        });

        topToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (timePickResultListener != null) {
                    // returnData makes the picker call onTimeSelect with the selected Date;
                    // without a result listener the selection is not read at all.
                    timePickerView.returnData();
                }
            }
        });
    }

    /**
     * @return 时间选择器View
     */
    @NonNull
    public TimePickerView getTimePickerView() {
        return timePickerView;
    }

    /**
     * 设置顶部的标题
     *
     * @param title 标题文本
     */
    public void setTitle(@NonNull String title) {
        topToolbar.setCenterText(title);
    }

    /**
     * 设置时间为{@link Date}
     */
    public void setCurrentDate(@NonNull Date date) {
        // Date.getYear() 返回的是从1900年起的偏移量
        showDate.set(date.getYear() + 1900, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes());
        // setDate applies the updated showDate to the wheels; Date.getMonth is already 0-based, so
        // the month is passed unchanged.
        timePickerView.setDate(showDate);
    }

    /**
     * 显示时间选择的对话框
     */
    public void show() {
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 设置dialog关闭回调
     *
     * @param listener listener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置时间选择结果回调
     *
     * @param onTimePickResultListener 结果回调
     */
    public void setOnTimePickResultListener(OnTimePickResultListener onTimePickResultListener) {
        this.timePickResultListener = onTimePickResultListener;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Runs when returnData is called from the confirm item; the values are passed straight
        // from the Date getters.
        if (this.timePickResultListener != null) {
            this.timePickResultListener.onTimePickComplete(date.getYear(),
                    date.getMonth(),
                    date.getDate(),
                    date.getHours(),
                    date.getMinutes());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only forwards the dismissal; this class does no other work when the dialog closes.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Description： 日期选择结果回调<br>
     */
    public interface OnTimePickResultListener {

        /**
         * 时间选择完成
         *
         * @param year   选择的年份
         * @param month  选择的月份
         * @param day    选择的天数
         * @param hour   选择的小时
         * @param minute 选择的分钟
         */
        void onTimePickComplete(int year, int month, int day, int hour, int minute);

        /**
         * 取消了时间选择
         */
        void onTimePickCancel();

    }

}
