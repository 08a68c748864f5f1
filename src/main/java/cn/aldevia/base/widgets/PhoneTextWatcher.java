/*
 * Reformats an EditText's content into groups of three, four and four characters after every edit.
 * The cursor is then put back after the same number of non-space characters it followed before.
 */
package cn.aldevia.base.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入格式化为 3-4-4 分组，如 138 0000 0000
 */
public class PhoneTextWatcher implements TextWatcher {
    private final EditText mEditText;
    /**
     * Set while the text is being rewritten, because replace calls afterTextChanged again and that
     * nested call must not format a second time.
     */
    private boolean mFormatting;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th characters, so 13800000000 becomes 138 0000 0000.
            // Any characters after the 11th stay in the last group.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        String result = formatted.toString();
        if (!result.equals(s.toString())) {
            int selection = mEditText.getSelectionEnd();
            int digitsBeforeCursor = 0;
            for (int i = 0; i < Math.min(selection, s.length()); i++) {
                if (s.charAt(i) != ' ') {
                    digitsBeforeCursor++;
                }
            }
            mFormatting = true;
            s.replace(0, s.length(), result);
            mFormatting = false;
            // 光标保持在同样数量的数字之后
            int cursor = 0;
            int counted = 0;
            // Walks the new text until the same count of non-space characters has been passed.
            // Typing a 4th digit after 138 leaves the cursor at 4 with 4 counted, and the walk
            // stops at 5, just after 138 0.
            while (cursor < result.length() && counted < digitsBeforeCursor) {
                if (result.charAt(cursor) != ' ') {
                    counted++;
                }
                cursor++;
            }
            mEditText.setSelection(Math.min(cursor, mEditText.getText().length()));
        }
    }
}
