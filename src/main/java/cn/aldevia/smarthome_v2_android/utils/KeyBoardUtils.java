/*
 * Static helpers that show or hide the soft keyboard for one EditText through the system
 * InputMethodManager. Each returns without doing anything when the field is null or the service
 * cannot be obtained.
 */
package cn.aldevia.smarthome_v2_android.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

/**
 * Soft keyboard helpers.
 */
public class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    public static void closeKeyBoard(@Nullable EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token picks which window's keyboard is hidden; flag 0 hides it
            // whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openKeyBoard(@Nullable EditText editText) {
        if (editText == null) {
            return;
        }
        // showSoftInput acts on the view that holds input focus, so focus is requested first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
