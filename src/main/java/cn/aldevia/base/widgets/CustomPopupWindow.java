/*
 * Wraps a PopupWindow that is configured through the nested builder and created by create().
 * Showing it as a drop-down can first make the host activity's window translucent. The dismiss
 * callback restores full opacity, then forwards to an optional listener. Builder setters write
 * straight into the fields, so they take effect only if called before create().
 */
package cn.aldevia.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 封装：构建器设置内容、尺寸、焦点、外部点击和背景变暗
 */
public class CustomPopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Window alpha applied to the host activity while the popup is shown; 1.0 restores it.
     */
    private static final float DARK_ALPHA = 0.7f;

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * Width and height start as WRAP_CONTENT. build() replaces either one with the content's
     * measured pixel size, so getWidth reports real pixels after create().
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private boolean mBackgroundDark;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Set only when background darkening is enabled and the context is an Activity. It stays null
     * otherwise, which makes darkenBackground a no-op.
     */
    private Window mWindow;

    /**
     * Private, so instances come only from PopupWindowBuilder.
     */
    private CustomPopupWindow(Context context) {
        mContext = context;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public int getWidth() {
        return mWidth;
    }

    public CustomPopupWindow showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public CustomPopupWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // The popup exists only after create(). Before that, nothing is shown and no alpha change
        // happens.
        if (mPopupWindow != null) {
            darkenBackground(true);
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        darkenBackground(false);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private PopupWindow build() {
        // Created with the requested sizes, which may still be WRAP_CONTENT at this point.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This object receives the dismiss callback itself. The caller's listener is reached
        // through onDismiss instead of being set on the popup directly.
        mPopupWindow.setOnDismissListener(this);
        if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT || mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Measuring with UNSPECIFIED lets the content take its natural size, and only
            // dimensions still at WRAP_CONTENT are overwritten with the result. setView must have
            // been called before create(), since mContentView is dereferenced here.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = mContentView.getMeasuredWidth();
            }
            if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = mContentView.getMeasuredHeight();
            }
        }
        if (mBackgroundDark && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
        }
        mPopupWindow.update();
        return mPopupWindow;
    }

    private void darkenBackground(boolean dark) {
        if (mWindow == null) {
            return;
        }
        // Changes the activity window's own attributes, so alpha 0.7 makes the whole window partly
        // transparent.
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.alpha = dark ? DARK_ALPHA : 1.0f;
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setAttributes(params);
    }

    /**
     * Each builder owns one instance. create() builds the PopupWindow and returns that instance,
     * and calling create() again builds a new PopupWindow that replaces the previous one.
     */
    public static class PopupWindowBuilder {
        private final CustomPopupWindow mPopup;

        public PopupWindowBuilder(Context context) {
            mPopup = new CustomPopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mPopup.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mPopup.mWidth = width;
            mPopup.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mPopup.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mPopup.mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mPopup.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mPopup.mOnDismissListener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            mPopup.build();
            return mPopup;
        }
    }
}
