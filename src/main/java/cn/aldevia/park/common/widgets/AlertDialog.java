/*
 * Builds a custom CocoaDialog that shows an alert icon, a type label, a message and up to two
 * buttons. Callers fill AlertDialog.Builder and call build(), which checks the context and passes
 * every value to a private constructor. init() then inflates the layout, binds the text and click
 * handlers, and creates the dialog kept in the dialog field. show(), dismiss() and isShowing()
 * only delegate to that dialog, so they work only after construction, which init() completes.
 */
package cn.aldevia.park.common.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.park.R;
import cn.aldevia.park.common.utils.HomePageCommonUtil;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;

/**
 * 通用报警提醒弹窗
 */
public class AlertDialog {

    private Context mContext;
    /**
     * Assigned as the last step of init(). The button handlers read it only when a button is
     * clicked, which happens after construction, so they see the built dialog.
     */
    private CocoaDialog dialog;

    public interface OnClickListener {
        void onClick(AlertDialog alertDialog);
    }

    /**
     * Each setter returns the same Builder so calls can chain. The values are read only inside
     * build(), so setter calls made after build() do not change a dialog that is already built.
     */
    public static class Builder {
        private Context context;
        @DrawableRes
        private int iconRes;
        @DrawableRes
        private int backgroundRes;
        private String alertTypeName = "";
        private String alertContent = "";
        /**
         * Has no default, so it stays null unless set. A null value makes init() hide the go
         * button.
         */
        private String buttonContent;

        private AlertDialog.OnClickListener onButtonClickListener;

        /**
         * Throws a RuntimeException when setContext was never called or was given null. The dialog
         * built here has no cancel callback, so its cancel button just dismisses it.
         */
        public AlertDialog build() {
            if (context == null) {
                throw new RuntimeException("context should not be null");
            }
            return new AlertDialog(context, iconRes, backgroundRes, alertTypeName, alertContent, buttonContent, onButtonClickListener);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setBackgroundRes(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setAlertTypeName(String alertTypeName) {
            this.alertTypeName = alertTypeName;
            return this;
        }

        public Builder setAlertContent(String alertContent) {
            this.alertContent = alertContent;
            return this;
        }

        public Builder setButtonContent(String buttonContent) {
            this.buttonContent = buttonContent;
            return this;
        }

        public Builder setOnButtonClickListener(AlertDialog.OnClickListener onButtonClickListener) {
            this.onButtonClickListener = onButtonClickListener;
            return this;
        }
    }

    /**
     * Used by the Builder. It passes null as the cancel callback, so the cancel button falls back
     * to dismissing the dialog.
     */
    private AlertDialog(@NonNull Context context, @DrawableRes int iconRes, @DrawableRes int backgroundRes, @NonNull String alertTypeName,
                        @NonNull String content, @NonNull String goStr, @NonNull AlertDialog.OnClickListener onSureClickListener) {
        this.mContext = context;
        init(iconRes, backgroundRes, alertTypeName, content, goStr, null, onSureClickListener);
    }

    /**
     * Same as the constructor above, but also wires a cancel callback.
     */
    private AlertDialog(@NonNull Context context, @DrawableRes int iconRes, @DrawableRes int backgroundRes, @NonNull String alertTypeName,
                        @NonNull String content, @NonNull String goStr, @NonNull AlertDialog.OnClickListener onCancelClickListener, @NonNull AlertDialog.OnClickListener onSureClickListener) {
        this.mContext = context;
        init(iconRes, backgroundRes, alertTypeName, content, goStr, onCancelClickListener, onSureClickListener);
    }

    private void init(@DrawableRes int iconRes, @DrawableRes int backgroundRes, @NonNull String alertTypeName, @NonNull String content, @Nullable String goStr,
                      @Nullable AlertDialog.OnClickListener onCancelClickListener, @Nullable AlertDialog.OnClickListener onGoClickListener) {
        // The layout id is looked up through HomePageCommonUtil by a string key. The inflated view
        // must contain the five ids found below; otherwise findViewById returns null and the calls
        // that follow throw a NullPointerException.
        View view = LayoutInflater.from(mContext).inflate(HomePageCommonUtil.getLayoutId("LAYOUT_DIALOG_ALERT"), null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_alert_type = view.findViewById(R.id.tv_alert_type);
        TextView tv_content = view.findViewById(R.id.tv_content);
        Button btn_go = view.findViewById(R.id.btn_go);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        // A resource id of 0 means unset, so the layout's own image and background stay in place.
        if (iconRes != 0) {
            iv_icon.setImageResource(iconRes);
        }
        if (backgroundRes != 0) {
            tv_alert_type.setBackgroundResource(backgroundRes);
        }
        tv_alert_type.setText(alertTypeName);
        tv_content.setText(content);
        // Only the go button is hidden when its text is null; this code never hides the cancel
        // button.
        if (goStr == null) {
            btn_go.setVisibility(View.GONE);
        } else {
            btn_go.setText(goStr);
        }

        // When a callback is set, a click does not dismiss the dialog. The callback receives this
        // AlertDialog and must call dismiss() itself if the dialog should close.
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoClickListener != null) {
                    onGoClickListener.onClick(AlertDialog.this);
                } else {
                    dialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(AlertDialog.this);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // The width is three quarters of the screen width in integer math, for example 1080 px
        // gives 1080 * 3 / 4 = 810 px. The height follows the content.
        dialog = new CocoaDialog.Builder(mContext, CocoaDialogStyle.custom)
                .setCustomWidth(DisplayUtils.getScreenWidth(mContext) * 3 / 4)
                .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomContentView(view)
                .build();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
