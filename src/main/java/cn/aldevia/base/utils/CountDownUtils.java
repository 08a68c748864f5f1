/*
 * Drives a 60-second countdown on a Button. start disables the button, and a CountDownTimer
 * rewrites its text once per second. When the timer finishes, or cancel stops a running one, reset
 * re-enables the button and restores the saved text and color. The initial text and color are read
 * from the button at construction, and the setters can replace them, applying them at once.
 */
package cn.aldevia.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.aldevia.base.R;

/**
 * 验证码按钮倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复初始文字
 */
public class CountDownUtils {
    private static final long DEFAULT_MILLIS_IN_FUTURE = 60 * 1000L;
    private static final long COUNT_DOWN_INTERVAL = 1000L;

    private final Context mContext;
    private final Button mButton;
    private String mInitText;
    private ColorStateList mInitTextColor;
    private CountDownTimer mTimer;

    public CountDownUtils(@NonNull Context context, @NonNull Button button) {
        mContext = context;
        mButton = button;
        mInitText = button.getText().toString();
        mInitTextColor = button.getTextColors();
    }

    public CountDownUtils setInitText(String initText) {
        mInitText = initText;
        mButton.setText(initText);
        return this;
    }

    public CountDownUtils setInitTextColorState(ColorStateList colorStateList) {
        mInitTextColor = colorStateList;
        if (colorStateList != null) {
            mButton.setTextColor(colorStateList);
        }
        return this;
    }

    public void start() {
        // Cancelling first keeps a restart from leaving two timers writing to the button.
        cancel();
        mButton.setEnabled(false);
        mTimer = new CountDownTimer(DEFAULT_MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, so 59,999 ms left shows 59.
                mButton.setText(mContext.getString(R.string.count_down_seconds, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Reset runs only when a timer was stored; with no timer, cancel leaves the button as
            // it is.
            reset();
        }
    }

    /**
     * A null saved color leaves the current text color unchanged.
     */
    private void reset() {
        mButton.setEnabled(true);
        mButton.setText(mInitText);
        if (mInitTextColor != null) {
            mButton.setTextColor(mInitTextColor);
        }
    }
}
