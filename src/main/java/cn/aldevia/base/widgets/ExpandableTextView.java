/*
 * Vertical layout holding a content text with a toggle label below it. When text is set or the
 * toggle is clicked, the next measure pass measures the text at full length. Only if the text
 * exceeds three lines does it show the toggle and, while collapsed, limit the text to three lines.
 * A listener is told the new state after each toggle click.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;

/**
 * 可展开/收起的文本：超过 3 行时收起并显示“展开”，点击切换
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_MAX_LINES = 3;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpand);
    }

    private final TextView mTvContent;
    private final TextView mTvToggle;
    /**
     * True means the text is limited to COLLAPSED_MAX_LINES, provided it is long enough to need
     * the toggle.
     */
    private boolean mCollapsed = true;
    /**
     * Asks the next onMeasure to recount lines. It is cleared there, so ordinary layout passes
     * take the plain measure path.
     */
    private boolean mRelayout;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvContent.setTextColor(Color.parseColor("#666666"));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvContent.setLineSpacing(0, 1.2f);
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvToggle = new TextView(context);
        mTvToggle.setTextColor(CommonUtil.getColor(context, R.color.colorPrimary));
        mTvToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding is given in raw pixels, not dp.
        mTvToggle.setPadding(0, 8, 0, 8);
        mTvToggle.setVisibility(GONE);
        addView(mTvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                updateToggle();
                // Forces onMeasure to redo the line check, which also reapplies the line limit set
                // just above.
                mRelayout = true;
                requestLayout();
                if (mListener != null) {
                    // Reports true when the text has just been expanded.
                    mListener.onExpandStateChanged(!mCollapsed);
                }
            }
        });
    }

    /**
     * collapsed sets the starting state. Whether the toggle shows is decided in the next measure
     * pass, from the text's line count.
     */
    public void setText(CharSequence text, boolean collapsed) {
        mCollapsed = collapsed;
        mRelayout = true;
        mTvContent.setText(text);
        requestLayout();
    }

    public void setOnExpandChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mTvToggle.setVisibility(GONE);
        // Lifting the line limit first lets getLineCount report the full line count of the text.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With three lines or fewer, the toggle stays hidden and the text shows in full whatever
        // mCollapsed says. With five lines while collapsed, the text is cut to three lines and the
        // toggle is shown. The second measure pass below then accounts for the shorter text and
        // the now visible toggle.
        if (mTvContent.getLineCount() <= COLLAPSED_MAX_LINES) {
            return;
        }
        if (mCollapsed) {
            mTvContent.setMaxLines(COLLAPSED_MAX_LINES);
        }
        mTvToggle.setVisibility(VISIBLE);
        updateToggle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateToggle() {
        // Sets the toggle label for the current state, together with the matching line limit,
        // which is unlimited when expanded.
        mTvToggle.setText(mCollapsed ? "展开" : "收起");
        mTvContent.setMaxLines(mCollapsed ? COLLAPSED_MAX_LINES : Integer.MAX_VALUE);
    }
}
