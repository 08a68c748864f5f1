/*
 * Drives an empty-state panel inside the root view given to the constructor: an image, a title, a
 * message, a footer note and two kinds of action button. ButterKnife.bind fills the view fields
 * through EmptyViewHelper_ViewBinding. After that, callers either use the chained setters and
 * preset style methods directly, or register State templates with addState and switch between them
 * with changedState. changedState records the current key in mViewState, copies the template into
 * the views and, for the default action keys, routes button clicks to this object. onClick then
 * reports which part was tapped, together with mViewState, to the OnViewClickListener.
 */
package cn.aldevia.park.common.widgets;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.park.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 空状态帮助类
 */
@Deprecated
public class EmptyViewHelper implements View.OnClickListener {

    /**
     * 需要点击的控件类型
     */
    public static final int VIEW_ROOT = 0;
    public static final int VIEW_ACTION = 1;
    public static final int VIEW_LARGE_ACTION = 2;
    public static final int VIEW_IMAGE = 3;
    /**
     * Restricts ViewType arguments to these four values during lint checks only. The annotation
     * has source retention, so other ints still compile, and handleViewClickListenerRegister
     * ignores them.
     */
    @IntDef({VIEW_ROOT, VIEW_ACTION, VIEW_LARGE_ACTION, VIEW_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    /**
     * Starting value of mViewState. The listener receives it until changedState applies a
     * registered state.
     */
    public static final int STATE_DEFAULT_UNKNOWN = -1;
    /**
     * 默认模板
     */
    public static final int STATE_DEFAULT_NO_ACTION = Integer.MAX_VALUE - 2;
    /**
     * These are keys for addState and changedState. changedState registers a click handler only
     * for NORMAL_ACTION and RELOAD (the action button) and for LARGE_ACTION (the large button).
     * NO_ACTION and any caller-chosen key leave click registration unchanged.
     */
    public static final int STATE_DEFAULT_NORMAL_ACTION = Integer.MAX_VALUE;
    public static final int STATE_DEFAULT_LARGE_ACTION = Integer.MAX_VALUE - 1;
    public static final int STATE_DEFAULT_RELOAD = Integer.MAX_VALUE - 3;


    /**
     * Assigned by EmptyViewHelper_ViewBinding when the constructor calls ButterKnife.bind.
     * ButterKnife needs these fields to be non-private so that class can write them.
     */
    @BindView(R.id.iv_tips)
    ImageView mIvImg;
    @BindView(R.id.tv_tips_title)
    TextView mTvTitle;
    @BindView(R.id.tv_tips_content)
    TextView mTvContent;
    /**
     * 小警示文
     */
    @BindView(R.id.tv_footer_tips)
    TextView mTvFooter;
    @BindView(R.id.btn_action)
    Button mBtnAction;
    @BindView(R.id.btn_large_action)
    Button mBtnLargeAction;

    private View mRootView;
    /**
     * Created by the first addState call; null until then.
     */
    private SparseArray<State> mStateArr;
    private OnViewClickListener mListener;
    /**
     * 标识当前的状态是什么
     */
    private int mViewState;

    /**
     * A template that setState copies into the views. A null string field hides its view, and
     * mLargeAction decides which of the two buttons shows mActionText.
     */
    public static class State {

        public static final int STYLE_DARK = 0;
        public static final int STYLE_LIGHT = 1;

        public String mEmptyTitle;
        public String mEmptyText;
        public String mActionText;
        /**
         * 小警示文
         */
        public String mFooterText;
        public int mImgRes;

        /**
         * setState treats STYLE_DARK as dark and any other value as light.
         */
        public int mStyle;
        public boolean mLargeAction;

        /**
         * Title and action are null, so applying this state hides the title and both buttons.
         */
        public static State createNoActionState(@NonNull Context context, @StringRes int text, int img) {
            return new State(null, getStringResource(context,text), null, img, STYLE_LIGHT, false);
        }

        public static State createNormalActionState(@NonNull Context context, @StringRes int title, @StringRes int text, @StringRes int action, int img) {
            return new State(getStringResource(context,title), getStringResource(context,text), getStringResource(context,action), img, STYLE_DARK, false);
        }

        public static State createLargeActionState(@NonNull Context context, @StringRes int title, @StringRes int text, @StringRes int action, int img) {
            return new State(getStringResource(context,title), getStringResource(context,text), getStringResource(context,action), img, STYLE_DARK, true);
        }

        /**
         * Takes ready-made strings; the context parameter is not used.
         */
        public static State createLargeActionState(@NonNull Context context, @NonNull String title, @NonNull String text, @NonNull String action, int img) {
            return new State(title, text, action, img, STYLE_DARK, true);
        }

        /**
         * The only factory that sets mFooterText. States from the other factories leave it null,
         * so setState hides the footer for them.
         */
        public static State createLargeActionFooterState(@NonNull Context context, @NonNull String title, @NonNull String text, @NonNull String action, @NonNull String footer, int img) {
            return new State(title, text, action, footer, img, STYLE_DARK, true);
        }

        public static State createReloadActionState(@NonNull Context context, @StringRes int text, @StringRes int action, int img) {
            return new State(null, getStringResource(context,text), getStringResource(context,action), img, STYLE_LIGHT, false);
        }

        /**
         * Resource id 0 maps to null, which the String setters turn into a hidden view. For
         * example, createNormalActionState(ctx, 0, text, action, img) shows no title.
         */
        @Nullable
        private static String getStringResource(@NonNull Context context, @StringRes int res) {
            return res == 0 ? null : CommonUtil.getString(context, res);
        }

        public State(String title, String text, String action, int img, int style, boolean largeAction) {
            this.mEmptyTitle = title;
            this.mEmptyText = text;
            this.mActionText = action;
            this.mImgRes = img;
            this.mStyle = style;
            this.mLargeAction = largeAction;
        }

        public State(String title, String text, String action, String footer, int img, int style, boolean largeAction) {
            this.mEmptyTitle = title;
            this.mEmptyText = text;
            this.mActionText = action;
            this.mFooterText = footer;
            this.mImgRes = img;
            this.mStyle = style;
            this.mLargeAction = largeAction;
        }
    }

    public interface OnViewClickListener {
        void onViewClick(View view, @ViewType int viewType, int state);
    }

    /**
     * Binding must come first, because every setter uses the bound fields.
     */
    public EmptyViewHelper(@NonNull View rootView) {
        ButterKnife.bind(this, rootView);
        mRootView = rootView;
        mViewState = STATE_DEFAULT_UNKNOWN;
    }

    public EmptyViewHelper setEmptyImage(@DrawableRes int img) {
        mIvImg.setImageResource(img);
        return this;
    }


    public  EmptyViewHelper setEmptyImageMipmap( int img) {
        mIvImg.setImageResource(img);
        return this;
    }



    /**
     * The resource-id setters change only the text. Unlike the String overloads they never change
     * visibility, so a view hidden earlier stays hidden.
     */
    public EmptyViewHelper setEmptyText(@StringRes int text) {
        mTvContent.setText(text);
        return this;
    }

    /**
     * Null hides the content view; any non-null text shows it.
     */
    public EmptyViewHelper setEmptyText(String text) {
        mTvContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
        mTvContent.setText(text);
        return this;
    }

    public EmptyViewHelper setEmptyTitle(@StringRes int text) {
        mTvTitle.setText(text);
        return this;
    }

    public EmptyViewHelper setEmptyTitle(String text) {
        mTvTitle.setVisibility(text == null ? View.GONE : View.VISIBLE);
        mTvTitle.setText(text);
        return this;
    }

    public EmptyViewHelper setActionText(@StringRes int text) {
        mBtnAction.setText(text);
        return this;
    }

    public EmptyViewHelper setActionText(String text) {
        mBtnAction.setVisibility(text == null ? View.GONE : View.VISIBLE);
        mBtnAction.setText(text);
        return this;
    }

    public EmptyViewHelper setLargeActionText(String text) {
        mBtnLargeAction.setVisibility(text == null ? View.GONE : View.VISIBLE);
        mBtnLargeAction.setText(text);
        return this;
    }

    public EmptyViewHelper setLargeActionText(@StringRes int text) {
        mBtnLargeAction.setText(text);
        return this;
    }

    public EmptyViewHelper setFooterText(String text) {
        mTvFooter.setVisibility(text == null ? View.GONE : View.VISIBLE);
        mTvFooter.setText(text);
        return this;
    }

    public EmptyViewHelper setActionDarkStyle() {
        setButtonStyle(mBtnAction, true);
        return this;
    }

    public EmptyViewHelper setActionLightStyle() {
        setButtonStyle(mBtnAction, false);
        return this;
    }

    public EmptyViewHelper setLargeActionDarkStyle() {
        setButtonStyle(mBtnLargeAction, true);
        return this;
    }

    public EmptyViewHelper setLargeActionLightStyle() {
        setButtonStyle(mBtnLargeAction, false);
        return this;
    }

    public int getVisibility() {
        return mRootView.getVisibility();
    }

    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {}

    public EmptyViewHelper setVisibility(@Visibility int visibility) {
        mRootView.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setEmptyImageVisibility(@Visibility int visibility) {
        mIvImg.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setEmptyTextVisibility(@Visibility int visibility) {
        mTvContent.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setEmptyTitleVisibility(@Visibility int visibility) {
        mTvTitle.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setActionVisibility(@Visibility int visibility) {
        mBtnAction.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setLargeActionVisibility(@Visibility int visibility) {
        mBtnLargeAction.setVisibility(visibility);
        return this;
    }

    /**
     * The initial capacity is Integer.SIZE - 27 = 32 - 27 = 5, and the SparseArray grows past that
     * as needed. Adding an existing key replaces its template.
     */
    public EmptyViewHelper addState(int state, @NonNull State stateView) {
        if (mStateArr == null) {
            mStateArr = new SparseArray<>(Integer.SIZE - 27);
        }
        mStateArr.put(state, stateView);
        return this;

    }

    /**
     * Needs at least one earlier addState call, since mStateArr is created only there. A key that
     * was never added changes nothing, not even mViewState.
     */
    public  EmptyViewHelper changedState(int state) {
        State currentStateView = mStateArr.get(state);
        if (currentStateView != null) {
            mViewState = state;
            setState(currentStateView);
            // This only registers and never unregisters. For example, switching from LARGE_ACTION
            // to NORMAL_ACTION leaves this helper as the large button's listener, even though
            // setState has hidden that button.
            switch (state) {
                case STATE_DEFAULT_NORMAL_ACTION:
                case STATE_DEFAULT_RELOAD:
                    registerClickView(VIEW_ACTION);
                    break;
                case STATE_DEFAULT_LARGE_ACTION:

                    registerClickView(VIEW_LARGE_ACTION);
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    /**
     * The setter for the chosen button sets its visibility from the text, then the other button is
     * hidden. The style is applied to both buttons whichever one is shown.
     */
    private EmptyViewHelper setState(@NonNull State state) {
        setEmptyTitle(state.mEmptyTitle)
                .setEmptyText(state.mEmptyText)
                .setFooterText(state.mFooterText)
                .setEmptyImage(state.mImgRes);
        if (state.mLargeAction) {
            setLargeActionText(state.mActionText)
                    .setActionVisibility(View.GONE);
        } else {
            setActionText(state.mActionText)
                    .setLargeActionVisibility(View.GONE);
        }
        if (state.mStyle == State.STYLE_DARK) {
            setActionDarkStyle()
                    .setLargeActionDarkStyle();
        } else {
            setActionLightStyle()
                    .setLargeActionLightStyle();
        }
        return this;
    }

    @NonNull
    public View getRootView() {
        return mRootView;
    }

    public EmptyViewHelper setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
        return this;
    }

    public EmptyViewHelper registerClickView(@ViewType int... type) {
        handleViewClickListenerRegister(true, type);
        return this;
    }

    public EmptyViewHelper unregisterClickView(@ViewType int... type) {
        handleViewClickListenerRegister(false, type);
        return this;
    }

    /**
     * The preset style methods set the views directly and do not touch mStateArr, mViewState or
     * click registration.
     */
    public EmptyViewHelper setEmptyTipStyle(@StringRes int emptyText, int imgRes) {
        setLargeActionVisibility(View.GONE)
                .setActionVisibility(View.GONE)
                .setEmptyTitleVisibility(View.GONE)
                .setEmptyTextVisibility(View.VISIBLE)
                .setEmptyText(emptyText)
                .setEmptyImage(imgRes);
        return this;
    }

    public EmptyViewHelper setNormalNoDataStyle(@StringRes int title, @StringRes int text, @StringRes int action, int img) {
        setActionVisibility(View.VISIBLE)
                .setLargeActionVisibility(View.GONE)
                .setEmptyTextVisibility(View.VISIBLE)
                .setEmptyTitleVisibility(View.VISIBLE)
                .setEmptyTitle(title)
                .setEmptyText(text)
                .setActionText(action)
                .setEmptyImage(img)
                .setActionDarkStyle();
        return this;
    }

    public EmptyViewHelper setLargetNoDataStyle(@StringRes int title, @StringRes int text, @StringRes int action, int img) {
        setLargeActionVisibility(View.VISIBLE)
                .setActionVisibility(View.GONE)
                .setEmptyTitleVisibility(View.VISIBLE)
                .setEmptyTextVisibility(View.VISIBLE)
                .setEmptyTitle(title)
                .setEmptyText(text)
                .setLargeActionText(action)
                .setEmptyImage(img)
                .setLargeActionDarkStyle();
        return this;
    }

    public EmptyViewHelper setReloadStyle(@StringRes int text, @StringRes int action, int img) {
        setLargeActionVisibility(View.GONE)
                .setActionVisibility(View.VISIBLE)
                .setEmptyTitleVisibility(View.GONE)
                .setEmptyTextVisibility(View.VISIBLE)
                .setEmptyText(text)
                .setActionText(action)
                .setEmptyImage(img)
                .setActionLightStyle();
        return this;
    }

    /**
     * Only the dark branch calls setEnabled(true); the light branch leaves the enabled flag as it
     * was.
     */
    private void setButtonStyle(Button btn, boolean isDark) {
        if (isDark) {
            btn.setTextColor(CommonUtil.getColor(btn.getContext(), R.color.btn_dark_style_text));
            btn.setBackgroundResource(R.drawable.selector_btn_common);
            btn.setEnabled(true);
        } else {
            btn.setTextColor(CommonUtil.getColor(btn.getContext(), R.color.btn_light_style_text));
            btn.setBackgroundResource(R.drawable.shape_btn_reload);
        }
    }

    /**
     * Registering sets this helper as the view's listener, and unregistering clears it with null.
     * A null array is skipped, and so is any unknown type.
     */
    private void handleViewClickListenerRegister(boolean isRegister, @ViewType int... type) {
        View.OnClickListener listener = isRegister ? this : null;
        if (type != null) {
            for (int view : type) {
                if (view == VIEW_ROOT) {
                    mRootView.setOnClickListener(listener);
                } else if (view == VIEW_ACTION) {
                    mBtnAction.setOnClickListener(listener);
                } else if (view == VIEW_LARGE_ACTION) {

                    mBtnLargeAction.setOnClickListener(listener);
                } else if (view == VIEW_IMAGE) {
                    mIvImg.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Without a listener, clicks do nothing. The root is matched by object identity and the other
     * views by their ids. The state reported is mViewState at the moment of the click.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            if (v == mRootView) {
                mListener.onViewClick(v, VIEW_ROOT, mViewState);
            } else if (id == R.id.iv_tips) {
                mListener.onViewClick(v, VIEW_IMAGE, mViewState);
            } else if (id == R.id.btn_action) {
                mListener.onViewClick(v, VIEW_ACTION, mViewState);
            } else if (id == R.id.btn_large_action) {
                mListener.onViewClick(v, VIEW_LARGE_ACTION, mViewState);
            }
        }
    }
}
