/*
 * Click listener that forwards a click to noFastClick only if at least the interval has passed
 * since the last accepted click. Rejected clicks do not restart the timer, and the first click
 * always passes.
 */
package cn.aldevia.smarthome_v2_android.utils;

import android.view.View;

/**
 * 防止用户快速点击页面内容，可以设置点击时间间隔，默认为1000毫秒
 */
public abstract class NoFastClickListener implements View.OnClickListener {

    private long mLastClick;
    private long mInterval = 1000;//间隔1000ms

    public NoFastClickListener() {
    }

    public NoFastClickListener(long interval) {
        this.mInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        if(current - mLastClick >= mInterval) {
            mLastClick = current;
            noFastClick(v);
        }
    }

    protected abstract void noFastClick(View v);
}
