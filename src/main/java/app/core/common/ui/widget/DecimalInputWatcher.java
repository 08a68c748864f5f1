/*
 * Caps the text of an amount field as the user types. afterTextChanged passes the current text
 * through limit, and writes the result back only when it differs, with the cursor placed at the
 * end. The editing flag keeps the write-back from being processed a second time.
 */
package app.core.common.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入限制: 整数部分最多 maxIntDigits 位, 小数部分最多 maxDecimals 位.
 * Input that breaks the limits is cut back: "12345" with 4 integer digits becomes "1234", "1.234"
 * with 2 decimals becomes "1.23"; a leading "." becomes "0.".
 */
public class DecimalInputWatcher implements TextWatcher {

    public final EditText editText;
    public final int maxIntDigits;
    public final int maxDecimals;
    /**
     * True while this watcher calls setText. That call fires afterTextChanged again, and without
     * the flag the watcher would re-enter itself.
     */
    private boolean editing;

    public DecimalInputWatcher(EditText editText, int maxIntDigits, int maxDecimals) {
        this.editText = editText;
        this.maxIntDigits = maxIntDigits;
        this.maxDecimals = maxDecimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String text = s.toString();
        String limited = limit(text);
        // Rewriting only on a change avoids an endless setText cycle and keeps the cursor where
        // the user left it when the input is already valid.
        if (!limited.equals(text)) {
            editing = true;
            editText.setText(limited);
            editText.setSelection(limited.length());
            editing = false;
        }
    }

    /**
     * Keeps only digits and the first '.', and drops every point when maxDecimals is 0. Trace with
     * 4 and 2: "a01.2.345" keeps "01.2345"; the second point and the "a" are gone. The leading
     * zero is stripped to give "1", and the decimals are cut to "23", giving "1.23". Leading zeros
     * are stripped before the integer cut: "0123456" becomes "1234". A lone "." comes out as "0.".
     */
    public String limit(String text) {
        StringBuilder digits = new StringBuilder();
        boolean hasPoint = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' && !hasPoint && maxDecimals > 0) {
                hasPoint = true;
                digits.append(c);
            }
        }
        String value = digits.toString();
        int point = value.indexOf('.');
        String intPart = point < 0 ? value : value.substring(0, point);
        String decimalPart = point < 0 ? null : value.substring(point + 1);
        // no leading zeros before another digit: "05" becomes "5"
        while (intPart.length() > 1 && intPart.charAt(0) == '0') {
            intPart = intPart.substring(1);
        }
        if (intPart.length() > maxIntDigits) {
            intPart = intPart.substring(0, maxIntDigits);
        }
        if (decimalPart == null) {
            return intPart;
        }
        if (intPart.length() == 0) {
            intPart = "0";
        }
        if (decimalPart.length() > maxDecimals) {
            decimalPart = decimalPart.substring(0, maxDecimals);
        }
        return intPart + "." + decimalPart;
    }
}
