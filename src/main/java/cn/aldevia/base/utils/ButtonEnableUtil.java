/*
 * Watches a set of text views and tells a listener, after each edit to any of them, whether all of
 * them hold text. One instance acts as the shared TextWatcher for every registered view, and each
 * change rechecks the whole list.
 */
package cn.aldevia.base.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ButtonEnableUtil implements TextWatcher {
    private List<TextView> mTextViewList = new ArrayList<>();
    private EditTextChangeListener listener;
    private Button button;

    public ButtonEnableUtil(Button button) {
        this.button = button;
    }

    public void setListener(EditTextChangeListener listener) {
        this.listener = listener;
    }

    public void addEditText(TextView... textViews) {
        for (TextView text : textViews) {
            mTextViewList.add(text);
            text.addTextChangedListener(this);
        }
    }

    public void removeEditText(TextView... textViews) {
        for (TextView text : textViews) {
            text.removeTextChangedListener(this);
            // Detaching first stops further callbacks from this view. List remove takes out only
            // one occurrence, so a view added twice stays listed once.
            mTextViewList.remove(text);
        }
    }

    /**
     * 判断是否存在为empty的edit，若存在返回true
     *
     * @return 是否存在为empty的edit
     */
    public boolean hasEmptyEdit() {
        for (TextView text : mTextViewList) {
            if (TextUtils.isEmpty(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With three views and one blank, the listener gets false. With no views nothing counts as
        // empty, so it gets true. A listener must be set before any watched text changes.
        if (hasEmptyEdit()) {
            listener.allHasContent(false);
        } else {
            listener.allHasContent(true);
        }
    }

    public interface EditTextChangeListener {
        void allHasContent(boolean hasContent);
    }

}
