/*
 * ViewPager whose swipe paging can be turned off at runtime by refusing touch events.
 */
package cn.aldevia.base.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手势滑动的 ViewPager（代码切页不受影响）
 */
public class ControllableViewPager extends ViewPager {
    private boolean mScrollable = true;

    public ControllableViewPager(@NonNull Context context) {
        super(context);
    }

    public ControllableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the superclass never sees the events. The pager neither intercepts nor
        // consumes the gesture, and its children still receive touches.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here makes the pager ignore any touch sequence that reaches it, so no
        // drag starts.
        return mScrollable && super.onTouchEvent(ev);
    }
}
