/*
 * Builds a PopupWindow 140dp wide holding two 48dp text rows stacked vertically. A tap on a row
 * closes the popup and then passes that row's type to the listener, if one is set. The owner shows
 * it with showAsDropDown under an anchor view and can query or close it with isShowing and
 * dismiss.
 */
package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Drop-down under the "+" button asking which kind of scene to add: type 1 automatic, type 2
 * manual.
 */
public class SceneTypePopup {

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    private final PopupWindow mPopupWindow;
    private OnItemClickListener mOnItemClickListener;

    public SceneTypePopup(@NonNull Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Each row is bound to its type here; the listener receives the number, not the label.
        root.addView(createItem(activity, "自动场景", 1));
        root.addView(createItem(activity, "手动场景", 2));
        // Width is 140dp converted to px, e.g. 420px at density 3; the last argument makes the
        // popup focusable, so it takes key input such as back while open.
        mPopupWindow = new PopupWindow(root, Math.round(activity.getResources().getDisplayMetrics().density * 140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside-touchable together with a background drawable lets a tap outside the popup close
        // it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private TextView createItem(Activity activity, String text, final int type) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(0xFF333333);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(activity.getResources().getDisplayMetrics().density * 48)));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener runs; with no listener set, a tap only
                // closes it.
                mPopupWindow.dismiss();
                // Guards the case where setOnItemClickListener was never called.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(type);
                }
            }
        });
        return item;
    }
}
