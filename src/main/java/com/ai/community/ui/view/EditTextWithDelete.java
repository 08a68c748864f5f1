/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, clears
 * itself when that icon is tapped, and can cap the text length. initView loads the default icon,
 * installs a TextWatcher and registers the view as its own focus listener. Both the watcher and
 * the focus callback go through updateCompoundDrawables to decide whether the icon is shown.
 * drawableEnabled turns the icon logic off, a maxLength of 0 means no cap, and text changes are
 * also forwarded to an optional OnTextChangeListener.
 */
package com.ai.community.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ai.community.R;

public class EditTextWithDelete extends AppCompatEditText implements View.OnFocusChangeListener {

    public final static String TAG = "EditTextWithDelete";
    public Context context;
    public OnTextChangeListener listener;
    //当前输入的文本
    public CharSequence text;
    public Drawable cancelDrawable;
    public int selectionStart;
    public int selectionEnd;
    /**
     * 0 disables the length cap; set through setContsSize.
     */
    public int maxLength = 0;
    /**
     * When false, updateCompoundDrawables leaves the drawables untouched and taps never clear the
     * text; losing focus still removes them.
     */
    public boolean drawableEnabled = true;

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EditTextWithDelete(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setContsSize(int contsSize) {
        maxLength = contsSize;
    }

    public void setDrawableFlag(boolean drawableFlag) {
        drawableEnabled = drawableFlag;
    }

    public void setImageDrawable(int imageId) {
        // Replaces the clear icon; the new one appears only at the next updateCompoundDrawables
        // call, for example on the next edit or focus gain.
        cancelDrawable = this.context.getResources().getDrawable(imageId);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.v(TAG, "onFocusChange...........");
        // Gaining focus shows the icon only if text is present; losing focus removes every
        // compound drawable, whatever drawableEnabled says.
        if (hasFocus) {
            Log.v(TAG, "hasFocus..............." + hasFocus);
            updateCompoundDrawables();
        } else {
            Log.v(TAG, "hasFocus..............." + hasFocus);
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // Hit-tests the icon area with some slack, since getTotalPaddingRight includes the
                // right drawable's width. For example, with width 400, right padding 10 and total
                // right padding 50, a release at x from 326 to 394 counts.
                boolean isInnerWidth = (x > getWidth() - getTotalPaddingRight() * 3 / 2) &&
                        (x < getWidth() - getPaddingRight() / 2);

                // The icon is treated as vertically centred. For example, height 100 with a
                // 40-pixel icon gives a top of 30, so y from 16 to 84 counts.
                int drawableHeight = cancelDrawable.getBounds().height();
                int y = (int) event.getY();
                int drawablTop =  (getHeight() - drawableHeight) / 2;
                boolean isInnerHeight =  (y > drawablTop / 2) && (y < drawablTop * 3 / 2 + drawableHeight);
                // Checking the right compound drawable means only a visible icon clears the text;
                // the event still goes to the superclass afterwards, so normal cursor handling
                // continues.
                if (isInnerWidth&&isInnerHeight && drawableEnabled && getCompoundDrawables()[2] != null) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    private  void updateCompoundDrawables() {
        if (!drawableEnabled) {
            return;
        }
        // The icon needs both text and focus, so clearing the text with setText("") hides it again
        // through the watcher.
        if (this.length() != 0 && this.hasFocus()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, cancelDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String s);
    }


    private void initView() {
        cancelDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cancel);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text for the length check in afterTextChanged.
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener sees the text before the truncation below; the setText there
                // triggers a second call that carries the shortened text.
                if (listener != null) {
                    listener.onTextChange(s.toString());
                }
                updateCompoundDrawables();
                selectionStart = EditTextWithDelete.this.getSelectionStart();
                selectionEnd = EditTextWithDelete.this.getSelectionEnd();
                // When the cap is exceeded, the else branch drops everything past maxLength; for
                // example, maxLength 5 and pasting "abcdefg" leaves "abcde". setText re-enters
                // this watcher, but the new length no longer exceeds the cap, so it stops there.
                // The cursor then moves to the end and a toast states the limit.
                if (maxLength != 0 && text.length() > maxLength) {
                    if (selectionStart != 0 && s.length() <= maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                    } else {
                        s.delete(maxLength, text.length());
                    }
                    setText(s);
                    setSelection(s.length());
                    Toast.makeText(context, "最多可以输入" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets the initial icon state; with empty text this leaves no drawable.
        updateCompoundDrawables();
        // Registers the view as its own focus listener; a later setOnFocusChangeListener call
        // would replace it, since a View keeps a single focus listener.
        super.setOnFocusChangeListener(this);
    }

}
