/*
 * Builds CocoaDialog instances without showing them: a borderless loading spinner, alerts with up
 * to two buttons, and an action sheet with two items and a cancel entry. The resource-id alert
 * overloads convert ids to strings, with 0 becoming null, and all of them end in the full String
 * alert. That alert leaves out any title, message or button that is null or empty. Every button
 * goes through createAction, so a tap dismisses the dialog before the caller's listener runs, and
 * a null listener only dismisses.
 */
package cn.aldevia.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.berwin.cocoadialog.CocoaDialogActionStyle;
import com.berwin.cocoadialog.CocoaDialogStyle;

/**
 * 统一的对话框：加载中、提示框、底部选择框。按钮点击后先关闭对话框再回调。
 */
public class DialogUtil {

    /**
     * 加载中对话框（居中的进度圈）
     */
    public static CocoaDialog loading(Context context, boolean cancelable) {
        FrameLayout container = new FrameLayout(context);
        // 20dp of padding on every side surrounds the wrap-content spinner.
        int padding = DisplayUtils.dip2px(20);
        container.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        container.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CocoaDialog dialog = new CocoaDialog.Builder(context, CocoaDialogStyle.custom)
                .setCustomWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomContentView(container)
                .setCanceledOnTouchOutside(false)
                .build();
        // The builder already asks for no cancel on outside touch; cancelable is applied to the
        // built dialog separately.
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the spinner and its padding visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static CocoaDialog alert(Context context, @StringRes int title, @StringRes int msg, @StringRes int btn) {
        return alert(context, title, msg, btn, true);
    }

    public static CocoaDialog alert(Context context, @StringRes int title, @StringRes int msg, @StringRes int btn, boolean cancelable) {
        // Single button with no listener, so tapping it only dismisses the dialog.
        return alert(context, getText(context, title), getText(context, msg), cancelable,
                getText(context, btn), null, null, null);
    }

    public static CocoaDialog alert(Context context, @StringRes int title, @StringRes int msg, boolean cancelable,
                                    @StringRes int btn, @Nullable CocoaDialogAction.OnClickListener listener) {
        return alert(context, getText(context, title), getText(context, msg), cancelable,
                getText(context, btn), null, listener, null);
    }

    public static CocoaDialog alert(Context context, @StringRes int title, @StringRes int msg,
                                    @StringRes int btn1, @StringRes int btn2,
                                    @Nullable CocoaDialogAction.OnClickListener listener1,
                                    @Nullable CocoaDialogAction.OnClickListener listener2) {
        // This two-button overload is always cancelable.
        return alert(context, getText(context, title), getText(context, msg), true,
                getText(context, btn1), getText(context, btn2), listener1, listener2);
    }

    public static CocoaDialog alert(Context context, @Nullable String title, @Nullable String msg,
                                    @Nullable String btn1, @Nullable String btn2,
                                    @Nullable CocoaDialogAction.OnClickListener listener1,
                                    @Nullable CocoaDialogAction.OnClickListener listener2) {
        return alert(context, title, msg, true, btn1, btn2, listener1, listener2);
    }

    /**
     * 提示框；按钮文字为空时不显示该按钮
     */
    public static CocoaDialog alert(Context context, @Nullable String title, @Nullable String msg, boolean cancelable,
                                    @Nullable String btn1, @Nullable String btn2,
                                    @Nullable CocoaDialogAction.OnClickListener listener1,
                                    @Nullable CocoaDialogAction.OnClickListener listener2) {
        // Title, message and each button are added only when non-empty, so an empty string behaves
        // like null.
        CocoaDialog.Builder builder = new CocoaDialog.Builder(context, CocoaDialogStyle.alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(btn1)) {
            builder.addAction(createAction(btn1, CocoaDialogActionStyle.normal, listener1));
        }
        if (!TextUtils.isEmpty(btn2)) {
            builder.addAction(createAction(btn2, CocoaDialogActionStyle.normal, listener2));
        }
        CocoaDialog dialog = builder.build();
        dialog.setCancelable(cancelable);
        // Here one flag drives both setCancelable and cancel on outside touch.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * 底部选择框：两个选项加取消
     */
    public static CocoaDialog actionSheet(Context context, @StringRes int title, @StringRes int msg, @StringRes int cancel,
                                          @StringRes int item1, @StringRes int item2,
                                          @Nullable CocoaDialogAction.OnClickListener cancelListener,
                                          @Nullable CocoaDialogAction.OnClickListener listener1,
                                          @Nullable CocoaDialogAction.OnClickListener listener2) {
        CocoaDialog.Builder builder = new CocoaDialog.Builder(context, CocoaDialogStyle.actionSheet);
        String titleText = getText(context, title);
        String msgText = getText(context, msg);
        if (!TextUtils.isEmpty(titleText)) {
            builder.setTitle(titleText);
        }
        if (!TextUtils.isEmpty(msgText)) {
            builder.setMessage(msgText);
        }
        // Items with resource id 0 are left out, and the cancel entry is added last with the
        // cancel style.
        if (item1 != 0) {
            builder.addAction(createAction(getText(context, item1), CocoaDialogActionStyle.normal, listener1));
        }
        if (item2 != 0) {
            builder.addAction(createAction(getText(context, item2), CocoaDialogActionStyle.normal, listener2));
        }
        if (cancel != 0) {
            builder.addAction(createAction(getText(context, cancel), CocoaDialogActionStyle.cancel, cancelListener));
        }
        return builder.build();
    }

    private static CocoaDialogAction createAction(String text, CocoaDialogActionStyle style,
                                                  @Nullable final CocoaDialogAction.OnClickListener listener) {
        return new CocoaDialogAction(text, style, new CocoaDialogAction.OnClickListener() {
            @Override
            public void onClick(CocoaDialog dialog) {
                // Dismissal comes before the listener, so the listener receives an already
                // dismissed dialog and need not dismiss it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
    }

    @Nullable
    private static String getText(Context context, @StringRes int resId) {
        // Resource id 0 maps to null, which the String alert treats as absent.
        return resId == 0 ? null : context.getString(resId);
    }
}
