/*
 * Edit text with a clear icon at its end: the icon appears while the field is focused and
 * non-empty, and lifting a finger over it empties the text. The view listens to its own focus and
 * text changes. An outside focus listener is stored and called after the internal handling,
 * instead of replacing it.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.aldevia.base.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Tinted, mutated copy of the end drawable. It is shown or hidden by swapping it in and out of
     * the end compound drawable slot.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the last focus state, so text changes update the icon only while the field is
     * focused.
     */
    private boolean mHasFocus;
    private OnFocusChangeListener mExtraFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the relative compound drawables is the end slot. An end drawable set in
        // layout XML is therefore used as the icon in place of the default.
        Drawable drawable = getCompoundDrawablesRelative()[2];
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
        }
        // mutate keeps tinting from affecting other users of the same drawable resource.
        mClearDrawable = DrawableCompat.wrap(drawable).mutate();
        // setCompoundDrawablesRelative does not size drawables, so bounds must be set here or the
        // icon would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Calls super directly, because this class's override only stores an outside listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setClearDrawableColorTint(@ColorInt int color) {
        DrawableCompat.setTint(mClearDrawable, color);
        invalidate();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stored rather than registered, so the internal focus handling stays in place. This
        // listener is called from onFocusChange.
        mExtraFocusListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The end slot is non-null only while the icon is shown, so taps are ignored when the
        // field is unfocused or empty.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area runs from the icon's left edge to the view's right edge. For example, a
            // width of 600, right padding of 20 and a 48-pixel icon give x between 532 and 600.
            boolean touchable = event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < getWidth();
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to the superclass, so normal touch handling such as cursor
        // placement and focus continues.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        // Hides the icon on focus loss even if text remains. On gaining focus, shows it only when
        // there is text.
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
        if (mExtraFocusListener != null) {
            mExtraFocusListener.onFocusChange(v, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // mHasFocus is false until the first focus change, so text set before the field is focused
        // does not show the icon.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
