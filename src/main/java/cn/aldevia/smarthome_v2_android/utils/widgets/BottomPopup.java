/*
 * Wraps a title-less Dialog whose content is built in code as one vertical column: the first
 * choice, the second choice in red, an 8dp gap, and a cancel row. Every row closes the dialog when
 * tapped and passes its own type to the listener, and the cancel row is filtered out before the
 * listener is reached. The window is moved to the bottom edge, stretched to full width and given a
 * transparent background, so only the rows show.
 */
package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Menu sliding up from the bottom of the screen with two choices and a cancel row. The listener
 * gets type 0 for the first choice and 1 for the second.
 */
public class BottomPopup {

    /**
     * Receives the type of the tapped row; a tap on cancel never reaches it.
     */
    public interface OnClickListener {
        void onClick(int type);
    }

    private final Dialog mDialog;
    private OnClickListener mOnClickListener;

    public BottomPopup(@NonNull Activity activity, String first, String second) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF5F5F5);
        root.addView(createItem(activity, first, 0xFF333333, 0));
        root.addView(createItem(activity, second, 0xFFF5222D, 1));
        View gap = new View(activity);
        gap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 8)));
        root.addView(gap);
        // Type -1 marks the cancel row, which the click handler skips, so cancelling only closes
        // the dialog.
        root.addView(createItem(activity, activity.getString(android.R.string.cancel), 0xFF666666, -1));
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background keeps the dialog's default frame from showing around
            // the rows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOutsideTouchCancelable(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private TextView createItem(Activity activity, String text, int color, final int type) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 50));
        // The 1px bottom margin lets the light grey root background show through as a thin line
        // between the white rows.
        lp.bottomMargin = 1;
        item.setLayoutParams(lp);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another screen finds it already closed.
                dismiss();
                if (type >= 0 && mOnClickListener != null) {
                    mOnClickListener.onClick(type);
                }
            }
        });
        return item;
    }

    private static int dp(Activity activity, int value) {
        // Converts dp to px with rounding, e.g. a density of 2.75 turns 50dp into 137.5, which
        // rounds to 138px.
        return Math.round(activity.getResources().getDisplayMetrics().density * value);
    }
}
