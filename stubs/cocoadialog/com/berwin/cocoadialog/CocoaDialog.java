/*
 * Stand-in for CocoaDialog (com.berwin.cocoadialog.CocoaDialog), an iOS-looking dialog library that
 * no reachable registry serves. Written from this project's callers: a Dialog built by
 * CocoaDialog.Builder in one of three styles (alert, actionSheet, custom content view), whose action
 * buttons dismiss it and then run their handler.
 */
package com.berwin.cocoadialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every view of the dialog in code inside the constructor, so the views of a custom content
 * exist before show(). onCreate then sizes and places the window by style: an alert is a centred
 * card as wide as 280dp or four-fifths of the screen, whichever is smaller; an action sheet fills
 * the width at the bottom; a custom dialog uses the builder's width, height and gravity. An alert
 * puts its buttons side by side only when it has exactly two. An action sheet moves cancel actions
 * into separate rounded buttons under a scrollable group of the other actions. Every button
 * dismisses the dialog before it runs its handler. Touching outside cancels action sheets and
 * custom dialogs but not alerts, unless the builder says otherwise.
 */
public class CocoaDialog extends Dialog {

    private static final int COLOR_ACTION = 0xFF007AFF;
    private static final int COLOR_TITLE = 0xFF222222;
    private static final int COLOR_MESSAGE = 0xFF666666;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;
    private static final int COLOR_PRESSED = 0xFFEEEEEE;

    private final CocoaDialogStyle style;
    private final CharSequence title;
    private final CharSequence message;
    private final List<CocoaDialogAction> actions;
    private final View customContentView;
    private final int customWidth;
    private final int customHeight;
    private final int customGravity;
    private final int animStyle;

    private CocoaDialog(Builder builder) {
        super(builder.context, R.style.CocoaDialog);
        this.style = builder.style;
        this.title = builder.title;
        this.message = builder.message;
        this.actions = new ArrayList<>(builder.actions);
        this.customContentView = builder.customContentView;
        this.customWidth = builder.customWidth;
        this.customHeight = builder.customHeight;
        this.customGravity = builder.customGravity;
        this.animStyle = builder.animStyle;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside != null
                ? builder.canceledOnTouchOutside : style != CocoaDialogStyle.alert);
        if (builder.onDismissListener != null) {
            setOnDismissListener(builder.onDismissListener);
        }
        // The content is set now, so callers can look up views of a custom content before show().
        switch (style) {
            case actionSheet:
                setContentView(buildActionSheet());
                break;
            case custom:
                setContentView(customContentView != null ? customContentView : new View(getContext()));
                break;
            default:
                setContentView(buildAlert());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        switch (style) {
            case actionSheet:
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                break;
            case custom:
                params.width = customWidth;
                params.height = customHeight;
                params.gravity = customGravity;
                break;
            default:
                params.width = Math.min(dp(280), getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                break;
        }
        window.setAttributes(params);
        int animation = animStyle;
        if (animation == 0 && style == CocoaDialogStyle.actionSheet) {
            animation = R.style.Animation_CocoaDialog_ActionSheet;
        }
        if (animation != 0) {
            window.setWindowAnimations(animation);
        }
    }

    // ---------------------------------------------------------------- views

    private View buildAlert() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(roundRect(Color.WHITE));
        addTitleAndMessage(root);
        if (!actions.isEmpty()) {
            root.addView(divider(true));
            LinearLayout buttons = new LinearLayout(getContext());
            // Two buttons sit side by side; one or more than two are stacked.
            boolean sideBySide = actions.size() == 2;
            buttons.setOrientation(sideBySide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (int i = 0; i < actions.size(); i++) {
                if (i > 0) {
                    buttons.addView(divider(!sideBySide));
                }
                TextView button = actionButton(actions.get(i));
                if (sideBySide) {
                    buttons.addView(button, new LinearLayout.LayoutParams(0, dp(48), 1f));
                } else {
                    buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
                }
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private View buildActionSheet() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackground(roundRect(Color.WHITE));
        boolean hasHeader = addTitleAndMessage(main);

        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        List<CocoaDialogAction> cancels = new ArrayList<>();
        boolean first = !hasHeader;
        for (CocoaDialogAction action : actions) {
            if (action.getStyle() == CocoaDialogActionStyle.cancel) {
                cancels.add(action);
                continue;
            }
            if (!first) {
                items.addView(divider(true));
            }
            first = false;
            items.addView(actionButton(action), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        }
        // Many items scroll inside the sheet instead of pushing it off screen.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(items);
        main.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (hasHeader || items.getChildCount() > 0) {
            root.addView(main, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        for (CocoaDialogAction cancel : cancels) {
            TextView button = actionButton(cancel);
            button.setBackground(pressable(true));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
            lp.topMargin = dp(8);
            root.addView(button, lp);
        }
        return root;
    }

    /** Adds the title and message that are set; returns whether anything was added. */
    private boolean addTitleAndMessage(LinearLayout parent) {
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasMessage = !TextUtils.isEmpty(message);
        if (!hasTitle && !hasMessage) {
            return false;
        }
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(dp(16), dp(18), dp(16), dp(16));
        if (hasTitle) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(COLOR_TITLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style == CocoaDialogStyle.actionSheet ? 14 : 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            header.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (hasMessage) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            messageView.setTextColor(COLOR_MESSAGE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (hasTitle) {
                lp.topMargin = dp(6);
            }
            header.addView(messageView, lp);
        }
        parent.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }

    private TextView actionButton(final CocoaDialogAction action) {
        TextView button = new TextView(getContext());
        button.setText(action.getTitle());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(COLOR_ACTION);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        if (action.getStyle() == CocoaDialogActionStyle.cancel) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setBackground(pressable(false));
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action.getOnClickListener() != null) {
                    action.getOnClickListener().onClick(CocoaDialog.this);
                }
            }
        });
        return button;
    }

    private View divider(boolean horizontal) {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_DIVIDER);
        if (horizontal) {
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return line;
    }

    private Drawable pressable(boolean rounded) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = rounded ? roundRect(COLOR_PRESSED) : new ColorDrawable(COLOR_PRESSED);
        Drawable normal = rounded ? roundRect(Color.WHITE) : new ColorDrawable(Color.TRANSPARENT);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(12));
        return drawable;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- builder

    public static class Builder {
        private final Context context;
        private final CocoaDialogStyle style;
        private CharSequence title;
        private CharSequence message;
        private final List<CocoaDialogAction> actions = new ArrayList<>();
        private boolean cancelable = true;
        private Boolean canceledOnTouchOutside;
        private DialogInterface.OnDismissListener onDismissListener;
        private View customContentView;
        private int customWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int customHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int customGravity = Gravity.CENTER;
        private int animStyle;

        public Builder(Context context, CocoaDialogStyle style) {
            this.context = context;
            this.style = style == null ? CocoaDialogStyle.alert : style;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder addAction(CocoaDialogAction action) {
            if (action != null) {
                actions.add(action);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** Content of a custom-style dialog. */
        public Builder setCustomContentView(View view) {
            this.customContentView = view;
            return this;
        }

        /** Window width of a custom-style dialog in pixels, or MATCH_PARENT / WRAP_CONTENT. */
        public Builder setCustomWidth(int width) {
            this.customWidth = width;
            return this;
        }

        public Builder setCustomHeight(int height) {
            this.customHeight = height;
            return this;
        }

        /** Window gravity of a custom-style dialog (Gravity.*). */
        public Builder setCustomGravity(int gravity) {
            this.customGravity = gravity;
            return this;
        }

        /** Window animation style resource. */
        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public CocoaDialog build() {
            return new CocoaDialog(this);
        }
    }
}
