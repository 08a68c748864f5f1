package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to show a menu (e.g. a delete button) behind its content. It holds one
 * horizontal container whose first child is the content, stretched to this row's width, and whose
 * other children are the menu. Sliding can be turned off per row.
 */
public class SlidingMenuLayout extends HorizontalScrollView {

    private boolean mCanSliding = true;
    private boolean mMenuOpen;

    public SlidingMenuLayout(Context context) {
        this(context, null);
    }

    public SlidingMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanSliding(boolean canSliding) {
        mCanSliding = canSliding;
        if (!canSliding) {
            closeMenu();
        }
    }

    public boolean isCanSliding() {
        return mCanSliding;
    }

    public boolean isMenuOpen() {
        return mMenuOpen;
    }

    public void closeMenu() {
        mMenuOpen = false;
        smoothScrollTo(0, 0);
    }

    public void openMenu() {
        if (mCanSliding) {
            mMenuOpen = true;
            smoothScrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content fills the row; the menu sits to its right, out of view until slid in.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View container = getChildCount() > 0 ? getChildAt(0) : null;
        if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0 && width > 0) {
            View content = ((ViewGroup) container).getChildAt(0);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null && lp.width != width) {
                lp.width = width;
                content.setLayoutParams(lp);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanSliding) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanSliding) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Snap open when slid past half the menu, otherwise close.
            if (getScrollX() > getMenuWidth() / 2) {
                openMenu();
            } else {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private int getMenuWidth() {
        View container = getChildCount() > 0 ? getChildAt(0) : null;
        if (container == null) {
            return 0;
        }
        return Math.max(0, container.getWidth() - getWidth());
    }
}
