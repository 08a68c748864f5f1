/*
 * Edits one SHSceneTime with hour and minute pickers, an all-day box and seven week-day boxes.
 * initView reads the type and the starting time from the arguments, then fills and enables the
 * widgets. save builds a new time from the widgets and checks it. It then reports the time to the
 * listener, to the fragment stack, or to both. Back presses go to onBackPressed, which cancels
 * through the same two channels.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.TimerUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a scene time. Type 0 (trigger): a time of day and the week days it repeats on; type 1
 * (limit): a time range, or the whole day, and its week days. The time is returned as "sceneTime"
 * to the fragment before SceneConditionTypeFragment, and to the OnTimeSelectListener if one is set.
 */
public class TimerFragment extends BaseFragment {

    /**
     * Callback for hosts that embed the picker instead of awaiting a fragment result; onCancel is
     * invoked on back press.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(@NonNull SHSceneTime time);

        void onCancel();
    }

    public static final int TYPE_TRIGGER = 0;
    public static final int TYPE_LIMIT = 1;

    private static final String TYPE = "type";
    private static final String SCENE_TIME = "sceneTime";

    /**
     * Index i holds the box for week day i+1, so the first box maps to 1 and the last to 7.
     */
    private static final int[] WEEK_IDS = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3, R.id.cb_week_4,
            R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};

    private int mType;
    private SHSceneTime mSceneTime;
    private OnTimeSelectListener mOnTimeSelectListener;

    private NumberPicker mNpStartHour;
    private NumberPicker mNpStartMinute;
    private NumberPicker mNpEndHour;
    private NumberPicker mNpEndMinute;
    private CheckBox mCbAllDay;
    /**
     * Filled in initView in the same order as WEEK_IDS. save reads it, so save must not run before
     * initView.
     */
    private final CheckBox[] mCbWeeks = new CheckBox[7];

    /**
     * sceneTime may be null; initView then starts from a new SHSceneTime.
     */
    public static TimerFragment getInstance(int type, @Nullable SHSceneTime sceneTime) {
        TimerFragment fragment = new TimerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putSerializable(SCENE_TIME, sceneTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timer;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Makes the base fragment route the back key to onBackPressed below.
        setInterceptBackPressed(true);
        // Any type other than TYPE_TRIGGER behaves as a limit, and missing arguments also give a
        // limit.
        mType = getArguments() != null ? getArguments().getInt(TYPE, TYPE_LIMIT) : TYPE_LIMIT;
        mSceneTime = getArguments() != null ? (SHSceneTime) getArguments().getSerializable(SCENE_TIME) : null;
        if (mSceneTime == null) {
            mSceneTime = new SHSceneTime();
        }

        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        toolBar.setCenterText(mType == TYPE_TRIGGER ? R.string.time : R.string.time_period);
        toolBar.setOnLeftItemClick(v -> onBackPressed());
        toolBar.setOnRightItemClick(v -> save());

        // Hours range from 0 to 23 and minutes from 0 to 59. A stored value outside that range is
        // clamped in initPicker.
        mNpStartHour = initPicker(rootView, R.id.np_start_hour, 23, mSceneTime.getStartHour());
        mNpStartMinute = initPicker(rootView, R.id.np_start_minute, 59, mSceneTime.getStartMinute());
        mNpEndHour = initPicker(rootView, R.id.np_end_hour, 23, mSceneTime.getEndHour());
        mNpEndMinute = initPicker(rootView, R.id.np_end_minute, 59, mSceneTime.getEndMinute());
        mCbAllDay = rootView.findViewById(R.id.cb_all_day);

        // A trigger fires at one moment; only a limit has an end and an all-day option.
        int limitVisibility = mType == TYPE_TRIGGER ? View.GONE : View.VISIBLE;
        rootView.findViewById(R.id.layout_end_time).setVisibility(limitVisibility);
        mCbAllDay.setVisibility(limitVisibility);
        // A trigger never starts as all day, even if the stored time says so, because the box is
        // hidden for it.
        mCbAllDay.setChecked(mType != TYPE_TRIGGER && mSceneTime.isAllDay());
        mCbAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAllDay(isChecked);
            }
        });
        // The listener fires only on changes, so the initial enabled state is applied here by
        // hand.
        updateAllDay(mCbAllDay.isChecked());

        List<Integer> weeks = mSceneTime.getWeekRepeat();
        for (int i = 0; i < WEEK_IDS.length; i++) {
            mCbWeeks[i] = rootView.findViewById(WEEK_IDS[i]);
            // A null repeat list leaves every box unchecked. For example, a list of [1, 7] checks
            // the first and last boxes.
            mCbWeeks[i].setChecked(weeks != null && weeks.contains(i + 1));
        }
    }

    /**
     * Parses the stored string, trimming it first. For example, " 08 " gives 8, "99" with a max of
     * 59 clamps to 59, and null or "ab" gives 0.
     */
    private NumberPicker initPicker(View rootView, int id, int max, String value) {
        NumberPicker picker = rootView.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(TimerUtils::formatTime);
        int v = 0;
        try {
            v = Integer.parseInt(value == null ? "0" : value.trim());
        } catch (NumberFormatException ignore) {
            // a value that is not a number starts at 0
        }
        picker.setValue(Math.max(0, Math.min(max, v)));
        return picker;
    }

    private void updateAllDay(boolean allDay) {
        boolean enabled = !allDay;
        // All day only locks the start pickers for a limit. A trigger keeps them usable, since its
        // all-day box is hidden.
        mNpStartHour.setEnabled(enabled || mType == TYPE_TRIGGER);
        mNpStartMinute.setEnabled(enabled || mType == TYPE_TRIGGER);
        mNpEndHour.setEnabled(enabled);
        mNpEndMinute.setEnabled(enabled);
    }

    private void save() {
        SHSceneTime time = new SHSceneTime();
        // The box is ignored for a trigger, so a trigger is never saved as all day.
        boolean allDay = mType != TYPE_TRIGGER && mCbAllDay.isChecked();
        time.setAllDay(allDay);
        if (allDay) {
            // All day is stored as the fixed range 00:00–23:59, whatever the pickers show.
            time.setStartHour("00");
            time.setStartMinute("00");
            time.setEndHour("23");
            time.setEndMinute("59");
        } else {
            time.setStartHour(TimerUtils.formatTime(mNpStartHour.getValue()));
            time.setStartMinute(TimerUtils.formatTime(mNpStartMinute.getValue()));
            // A trigger time carries only a start, and its end fields stay unset.
            if (mType != TYPE_TRIGGER) {
                time.setEndHour(TimerUtils.formatTime(mNpEndHour.getValue()));
                time.setEndMinute(TimerUtils.formatTime(mNpEndMinute.getValue()));
                // The range is compared in minutes since midnight. For example, 08:30 is 510 and
                // 08:00 is 480, so 08:30–08:00 is rejected. Equal times are rejected too, and so
                // is a range past midnight such as 22:00–06:00.
                int start = mNpStartHour.getValue() * 60 + mNpStartMinute.getValue();
                int end = mNpEndHour.getValue() * 60 + mNpEndMinute.getValue();
                if (end <= start) {
                    showTipMsg(getString(R.string.end_time_must_after_start_time));
                    return;
                }
            }
        }
        // Days are collected as the numbers 1 to 7 in box order, so the list is always ascending.
        List<Integer> weeks = new ArrayList<>();
        for (int i = 0; i < mCbWeeks.length; i++) {
            if (mCbWeeks[i].isChecked()) {
                weeks.add(i + 1);
            }
        }
        // A time range needs at least one day; a trigger without days fires once.
        if (mType != TYPE_TRIGGER && weeks.isEmpty()) {
            showTipMsg(getString(R.string.please_select_repeat_week));
            return;
        }
        time.setWeekRepeat(weeks);
        // Kept so the fragment holds the last saved value. The arguments still hold the original
        // time.
        mSceneTime = time;
        // The listener is told first. If a target fragment also exists, both receive the same time
        // object.
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.onTimeSelect(time);
        }
        // Without a target fragment, save navigates nowhere, and a host using only the listener
        // must close the screen itself.
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra(SCENE_TIME, time);
            navigate2FragmentBeforeTargetWithResult(data, SceneConditionTypeFragment.class);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With a listener set, back is consumed and only onCancel runs, even if a target fragment
        // also exists.
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.onCancel();
            return true;
        }
        if (getTargetFragment() != null) {
            finishFragment();
            return true;
        }
        // Returning false leaves the back key to the default handling.
        return false;
    }
}
