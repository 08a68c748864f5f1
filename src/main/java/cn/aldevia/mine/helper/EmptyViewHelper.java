/*
 * Drives an empty-state panel whose six child views are bound inside a root view, offering
 * chainable setters for its image, title, content, footer and two buttons (small and large). Named
 * states are registered with addState and applied with changedState, which copies a State's texts,
 * image and button style onto the views and, for three of the default keys, attaches click
 * handling to the matching button. Every registered click goes through onClick, which passes the
 * kind of view clicked and the last applied state key to a single OnViewClickListener. States must
 * be added before changedState can use them, and clicks are dropped until a listener is set.
 */
package cn.aldevia.mine.helper;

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
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * 空页面视图辅助类
 */
@Deprecated
public class EmptyViewHelper implements View.OnClickListener {

    /**
     * Filled when the constructor binds this object against the root view; each must exist under
     * its id in that view.
     */
    @BindView(R2.id.iv_tips) ImageView mIvImg;
    @BindView(R2.id.tv_tips_title) TextView mTvTitle;
    @BindView(R2.id.tv_tips_content) TextView mTvContent;
    @BindView(R2.id.tv_footer_tips) TextView mTvFooter;
    @BindView(R2.id.btn_action) Button mBtnAction;
    @BindView(R2.id.btn_large_action) Button mBtnLargeAction;

    /**
     * These view kinds tell registerClickView which view to wire and tell the listener which view
     * was clicked.
     */
    public static final int VIEW_ROOT = 0;  // 根布局
    public static final int VIEW_ACTION = 1;  // 小按钮
    public static final int VIEW_LARGE_ACTION = 2;  // 大按钮
    public static final int VIEW_IMAGE = 3;  // 图片

    /**
     * 自定义状态起始为负数且不能重复
     */
    public static final int STATE_DEFAULT_UNKNOWN = -1;
    /**
     * The default state keys sit at the top of the int range, away from the view kinds 0..3 and
     * from negative custom keys: NORMAL_ACTION is 2147483647, LARGE_ACTION 2147483646, NO_ACTION
     * 2147483645 and RELOAD 2147483644.
     */
    public static final int STATE_DEFAULT_NO_ACTION = Integer.MAX_VALUE - 2;
    public static final int STATE_DEFAULT_NORMAL_ACTION = Integer.MAX_VALUE;
    public static final int STATE_DEFAULT_LARGE_ACTION = Integer.MAX_VALUE - 1;
    public static final int STATE_DEFAULT_RELOAD = Integer.MAX_VALUE - 3;

    /**
     * While null, onClick returns at once and every click is ignored.
     */
    private OnViewClickListener mListener;
    /**
     * The key last passed to changedState that found a registered state; it starts at
     * STATE_DEFAULT_UNKNOWN and is reported with every click.
     */
    private @ViewType int mViewState;
    /**
     * Maps state keys to finalized State objects; created lazily by the first addState, and stays
     * null if none is added.
     */
    private SparseArray<State> mStateArr;
    private View mRootView;

    /**
     * Binding must run before any setter, since every setter works on the bound view fields.
     */
    public EmptyViewHelper(@NonNull View view) {
        ButterKnife.bind(this, view);
        mRootView = view;
        mViewState = STATE_DEFAULT_UNKNOWN;
    }

    /**
     * 空图片
     * @param resId 图片资源
     * @return this
     */
    public EmptyViewHelper setEmptyImage(@DrawableRes int resId) {
        mIvImg.setImageResource(resId);
        return this;
    }

    /**
     * Same call as setEmptyImage, but without the drawable annotation, so lint does not restrict
     * the id passed.
     */
    public EmptyViewHelper setEmptyImageMipmap(int resId) {
        mIvImg.setImageResource(resId);
        return this;
    }

    /**
     * The resource-id setters change only the text, never visibility, so a view hidden earlier by
     * a null string stays hidden; the preset style methods set visibility explicitly for this
     * reason.
     */
    public EmptyViewHelper setEmptyText(@StringRes int resId) {
        mTvContent.setText(resId);
        return this;
    }

    /**
     * A null string hides the content view and a non-null one shows it, so setState can blank out
     * a view just by leaving that field null.
     */
    public EmptyViewHelper setEmptyText(String content) {
        mTvContent.setVisibility(null == content ? GONE : VISIBLE);
        mTvContent.setText(content);
        return this;
    }

    public EmptyViewHelper setEmptyTitle(@StringRes int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public EmptyViewHelper setEmptyTitle(String content) {
        mTvTitle.setVisibility(null == content ? GONE : VISIBLE);
        mTvTitle.setText(content);
        return this;
    }

    public EmptyViewHelper setActionText(@StringRes int resId) {
        mBtnAction.setText(resId);
        return this;
    }

    public EmptyViewHelper setActionText(String content) {
        mBtnAction.setVisibility(null == content ? GONE : VISIBLE);
        mBtnAction.setText(content);
        return this;
    }

    public EmptyViewHelper setLargeActionText(String content) {
        mBtnLargeAction.setVisibility(null == content ? GONE : VISIBLE);
        mBtnLargeAction.setText(content);
        return this;
    }

    public EmptyViewHelper setLargeActionText(@StringRes int resId) {
        mBtnLargeAction.setText(resId);
        return this;
    }

    /**
     * Footer text has only this string form, so the footer is shown or hidden by whether the
     * string is null.
     */
    public EmptyViewHelper setFooterText(String content) {
        mTvFooter.setVisibility(null == content ? GONE : VISIBLE);
        mTvFooter.setText(content);
        return this;
    }

    /**
     * Passing a null State makes setButtonStyle fall back to the fixed drawables
     * selector_btn_common and shape_btn_reload.
     */
    public EmptyViewHelper setActionDarkStyle() {
        setButtonStyle(null, mBtnAction, true);
        return this;
    }

    public EmptyViewHelper setActionLightStyle() {
        setButtonStyle(null, mBtnAction, false);
        return this;
    }

    public EmptyViewHelper setLargeActionDarkStyle() {
        setButtonStyle(null, mBtnLargeAction, true);
        return this;
    }

    public EmptyViewHelper setLargeActionLightStyle() {
        setButtonStyle(null, mBtnLargeAction, false);
        return this;
    }


    public int getVisibility() {
        return mRootView.getVisibility();
    }

    /**
     * 控制整体视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setVisibility(@Visibility int visibility) {
        mRootView.setVisibility(visibility);
        return this;
    }

    /**
     * 控制图片视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setEmptyImageVisibility(@Visibility int visibility) {
        mIvImg.setVisibility(visibility);
        return this;
    }

    /**
     * 控制文本视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setEmptyTextVisibility(@Visibility int visibility) {
        mTvContent.setVisibility(visibility);
        return this;
    }

    /**
     * 控制标题视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setEmptyTitleVisibility(@Visibility int visibility) {
        mTvTitle.setVisibility(visibility);
        return this;
    }

    /**
     * 控制小按钮视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setActionVisibility(@Visibility int visibility) {
        mBtnAction.setVisibility(visibility);
        return this;
    }

    /**
     * 控制大按钮视图显示
     * @param visibility 显示类型
     * @return this
     */
    public EmptyViewHelper setLargeActionVisibility(@Visibility int visibility) {
        mBtnLargeAction.setVisibility(visibility);
        return this;
    }

    /**
     * 增加状态
     * @param type 状态标识
     * @param state 状态
     * @return this
     */
    public EmptyViewHelper addState(@ViewType int type, @NonNull State state) {
        // Starts with room for five entries; it grows on its own if more keys are added.
        if (mStateArr == null) {
            mStateArr = new SparseArray<>(5);
        }
        // toFinalState changes the given State in place and the same object is stored, so later
        // edits to it by the caller show on the next changedState; adding an existing key replaces
        // its State.
        mStateArr.put(type, state.toFinalState());
        return this;
    }

    /**
     * 改变状态
     * @param type type
     * @return this
     */
    public EmptyViewHelper changedState(@ViewType int type) {
        // A key with no registered state, or no states at all, changes nothing and leaves
        // mViewState as it was.
        State state = mStateArr == null ? null : mStateArr.get(type);
        if(state != null) {
            // Recorded before the views are updated so later clicks report this key as the current
            // state.
            mViewState = type;
            setState(state);
            // 注册对应按钮的点击
            switch (type) {
                case STATE_DEFAULT_RELOAD:
                case STATE_DEFAULT_NORMAL_ACTION:
                    registerClickView(VIEW_ACTION);
                    break;
                case STATE_DEFAULT_LARGE_ACTION:
                    registerClickView(VIEW_LARGE_ACTION);
                    break;
                default:
            }
        }
        return this;
    }

    /**
     * Title, content and footer go through the string setters, so each null field hides its view;
     * for example a reload state, whose title is null, shows no title.
     */
    private EmptyViewHelper setState(@NonNull State state) {
        setEmptyTitle(state.mEmptyTitle)
                .setEmptyText(state.mEmptyText)
                .setFooterText(state.mFooterText)
                .setEmptyImage(state.mImgRes);
        // Only one action button is used per state: it gets the action text (and is hidden when
        // that is null) while the other is forced GONE.
        if (state.mLargeAction) {
            setLargeActionText(state.mActionText)
                    .setActionVisibility(GONE);
        } else {
            setActionText(state.mActionText)
                    .setLargeActionVisibility(GONE);
        }
        // Any style other than STYLE_DARK (0), such as STYLE_LIGHT (1), gets the light treatment.
        boolean darkStyle = (state.mStyle == State.STYLE_DARK);
        // Both buttons are styled, including the hidden one, using the State's drawables, which
        // addState has already filled in.
        setButtonStyle(state, mBtnAction, darkStyle);
        setButtonStyle(state, mBtnLargeAction, darkStyle);
        return this;
    }

    @NonNull
    public View getRootView() {
        return mRootView;
    }

    /**
     * Only one listener is kept; a new call replaces the old one and null turns click reporting
     * off.
     */
    public EmptyViewHelper setOnViewClickListener(OnViewClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 注册可点击的图标
     * @param types {@link ViewType}
     * @return this
     */
    public EmptyViewHelper registerClickView(@ViewType int... types) {
        handleViewClickListenerRegister(true, types);
        return this;
    }

    /**
     * 取消注册可点击的图标
     * @param types {@link ViewType}
     * @return this
     */
    public EmptyViewHelper unregisterClickView(@ViewType int... types) {
        handleViewClickListenerRegister(false, types);
        return this;
    }

    /**
     * 无操作式样
     * @param resId txt
     * @param imgResId img
     * @return this
     */
    public EmptyViewHelper setEmptyTipStyle(@StringRes int resId, int imgResId) {
        // Each preset sets every view's visibility itself, because the resource-id text setters it
        // calls never change visibility.
        setLargeActionVisibility(GONE)
                .setActionVisibility(GONE)
                .setEmptyTitleVisibility(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyText(resId)
                .setEmptyImage(imgResId);
        return this;
    }

    /**
     * 普通暗样式
     * @param titleResId title
     * @param contentResId txt
     * @param btnResId btn
     * @param imgResId img
     * @return this
     */
    public EmptyViewHelper setNormalNoDataStyle(@StringRes int titleResId, @StringRes int contentResId,
                                                @StringRes int btnResId, int imgResId) {
        // Shows the small button in dark style and hides the large one, with title and content
        // both visible.
        setActionVisibility(VISIBLE)
                .setLargeActionVisibility(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyTitleVisibility(VISIBLE)
                .setEmptyTitle(titleResId)
                .setEmptyText(contentResId)
                .setActionText(btnResId)
                .setEmptyImage(imgResId)
                .setActionDarkStyle();
        return this;
    }

    /**
     * 大按钮暗样式
     * @param titleResId title
     * @param contentResId txt
     * @param btnResId btn
     * @param imgResId img
     * @return this
     */
    public EmptyViewHelper setLargetNoDataStyle(@StringRes int titleResId, @StringRes int contentResId,
                                                @StringRes int btnResId, int imgResId) {
        // The large-button counterpart of setNormalNoDataStyle: large button shown in dark style,
        // small one hidden.
        setLargeActionVisibility(VISIBLE)
                .setActionVisibility(GONE)
                .setEmptyTitleVisibility(VISIBLE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyTitle(titleResId)
                .setEmptyText(contentResId)
                .setLargeActionText(btnResId)
                .setEmptyImage(imgResId)
                .setLargeActionDarkStyle();
        return this;
    }

    /**
     * 重新加载式样
     * @param resId txt
     * @param btnResId btn
     * @param imgResId img
     * @return this
     */
    public EmptyViewHelper setReloadStyle(@StringRes int resId, @StringRes int btnResId, int imgResId) {
        // Like the no-action tip but keeps the small button, in light style; the title is hidden.
        setLargeActionVisibility(GONE)
                .setActionVisibility(VISIBLE)
                .setEmptyTitleVisibility(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyText(resId)
                .setActionText(btnResId)
                .setEmptyImage(imgResId)
                .setActionLightStyle();
        return this;
    }

    /**
     * With a null State the fixed defaults are used, otherwise the State's own drawables; only the
     * dark branch enables the button, and the light branch leaves its enabled state as it is.
     */
    private void setButtonStyle(@Nullable State state, Button btn, boolean darkStyle) {
        if (darkStyle) {
            btn.setTextColor(CommonUtil.getColor(btn.getContext(), R.color.btn_dark_style_text));
            btn.setBackgroundResource(state != null ? state.darkStyleDrawable: R.drawable.selector_btn_common);
            btn.setEnabled(true);
        } else {
            btn.setTextColor(CommonUtil.getColor(btn.getContext(), R.color.btn_light_style_text));
            btn.setBackgroundResource(state != null ? state.lightStyleDrawable : R.drawable.shape_btn_reload);
        }
    }

    /**
     * Registering attaches this helper as the click listener and unregistering sets null; unknown
     * kinds are skipped, and a null array does nothing.
     */
    private void handleViewClickListenerRegister(boolean register, @ViewType int... types) {
        View.OnClickListener listener = register ? this : null;
        if (types == null) {
            return;
        }
        for (int type : types) {
            if (type == VIEW_ROOT) {
                mRootView.setOnClickListener(listener);
            } else if (type == VIEW_ACTION) {
                mBtnAction.setOnClickListener(listener);
            } else if (type == VIEW_LARGE_ACTION) {
                mBtnLargeAction.setOnClickListener(listener);
            } else if (type == VIEW_IMAGE) {
                mIvImg.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mListener == null) {
            return;
        }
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

    /**
     * Lets lint check that only the three View visibility constants are passed to the visibility
     * setters.
     */
    @IntDef(value = {VISIBLE, INVISIBLE, GONE}, flag = true)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {}

    /**
     * One annotation covers both view kinds and state keys, so lint accepts either wherever the
     * two are mixed, as in the listener callback.
     */
    @IntDef(value = {VIEW_ACTION, VIEW_LARGE_ACTION, VIEW_IMAGE, VIEW_ROOT,
                    STATE_DEFAULT_UNKNOWN, STATE_DEFAULT_NORMAL_ACTION,
                    STATE_DEFAULT_LARGE_ACTION, STATE_DEFAULT_RELOAD,
                    STATE_DEFAULT_NO_ACTION}, flag = true)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    /**
     * Holds everything setState needs for one screen: texts, image, button style, which button is
     * used and the button drawables.
     */
    public static class State {

        public String mEmptyTitle;
        public String mEmptyText;
        public String mActionText;
        public String mFooterText;
        public @DrawableRes int mImgRes;
        public @DrawableRes int darkStyleDrawable;
        public @DrawableRes int lightStyleDrawable;
        /**
         * Holds STYLE_DARK or STYLE_LIGHT; setState treats every value but STYLE_DARK as light.
         */
        public int mStyle;
        /**
         * True puts the action text on the large button, false on the small one.
         */
        public boolean mLargeAction;

        public static final int STYLE_DARK = 0;
        public static final int STYLE_LIGHT = 1;

        /**
         * Title and action text are null, so setState hides the title and both buttons and leaves
         * only content, image and footer if set.
         */
        public static State createNoActionState(@NonNull Context context,
                                                @StringRes int emptyText, int imgRes) {
            return new State(null, getStringResource(context, emptyText), null, imgRes, STYLE_LIGHT, false);
        }

        /**
         * Uses the small button in dark style; a zero resource id makes that text null and hides
         * its view.
         */
        public static State createNormalActionState(@NonNull Context context,
                                                    @StringRes int emptyTitle, @StringRes int emptyText,
                                                    @StringRes int actionText, int imgRes) {
            return new State(getStringResource(context, emptyTitle), getStringResource(context, emptyText),
                    getStringResource(context, actionText), imgRes, STYLE_DARK, false);
        }

        public static State createLargeActionState(@NonNull Context context,
                                                   @StringRes int emptyTitle, @StringRes int emptyText,
                                                   @StringRes int actionText, int imgRes) {
            return new State(getStringResource(context, emptyTitle), getStringResource(context, emptyText),
                    getStringResource(context, actionText), imgRes, STYLE_DARK, true);
        }

        /**
         * Takes ready strings rather than resource ids and uses them as given.
         */
        public static State createLargeActionState(@NonNull Context context,
                                                   @NonNull String emptyTitle, @NonNull String emptyText,
                                                   @NonNull String actionText, int imgRes) {
            return new State(emptyTitle, emptyText, actionText, imgRes, STYLE_DARK, true);
        }

        /**
         * The only factory that sets a footer, shown with the large button in dark style.
         */
        public static State createLargeActionFooterState(@NonNull Context context,
                                                         @NonNull String emptyTitle,
                                                         @NonNull String emptyText,
                                                         @NonNull String actionText,
                                                         @NonNull String footerText,
                                                         int imgRes) {
            return new State(emptyTitle, emptyText, actionText, footerText, imgRes, STYLE_DARK, true);
        }

        /**
         * No title and a small light-style button, matching what setReloadStyle shows.
         */
        public static State createReloadActionState(@NonNull Context context,
                                                    @StringRes int emptyText, @StringRes int actionText,
                                                    int imgRes) {
            return new State(null, getStringResource(context, emptyText), getStringResource(context, actionText), imgRes,
                    STYLE_LIGHT, false);
        }

        @Nullable
        private static String getStringResource(@NonNull Context context, @StringRes int res) {
            // A zero id maps to null, which setState turns into a hidden view; for example a zero
            // title id hides the title.
            return res == 0 ? null : CommonUtil.getString(context, res);
        }

        public State(String emptyTitle, String emptyText,
                      String actionText, int imgRes, int style, boolean largeAction) {
            // Delegates with no footer and zero drawables; addState later swaps the zeros for the
            // default drawables.
            this(emptyTitle, emptyText, actionText, null, imgRes, style, 0, 0, largeAction);
        }

        public State(String emptyTitle, String emptyText,
                      String actionText, String footerText, int imgRes, int style, boolean largeAction) {
            this(emptyTitle, emptyText, actionText, footerText, imgRes, style, 0, 0, largeAction);
        }

        public State(String emptyTitle, String emptyText,
                      String actionText, String footerText, int imgRes, int style,
                      int darkStyleDrawable, int lightStyleDrawable, boolean largeAction) {
            this.mEmptyTitle = emptyTitle;
            this.mEmptyText = emptyText;
            this.mActionText = actionText;
            this.mFooterText = footerText;
            this.mImgRes = imgRes;
            this.mStyle = style;
            this.darkStyleDrawable = darkStyleDrawable;
            this.lightStyleDrawable = lightStyleDrawable;
            this.mLargeAction = largeAction;
        }

        /**
         * Chainable and usable before or after addState, since the stored object is this same
         * instance.
         */
        public State setButtonDarkStyleDrawable(@DrawableRes int drawableId) {
            this.darkStyleDrawable = drawableId;
            return this;
        }

        public State setButtonLightStyleDrawable(@DrawableRes int drawableId) {
            this.lightStyleDrawable = drawableId;
            return this;
        }

        /**
         * Fills a zero drawable with the default for its style and returns this same object;
         * addState calls it on every State it stores.
         */
        State toFinalState() {
            if(darkStyleDrawable == 0) {
                darkStyleDrawable = R.drawable.selector_btn_common;
            }
            if(lightStyleDrawable == 0) {
                lightStyleDrawable = R.drawable.shape_btn_reload;
            }
            return this;
        }
    }

    /**
     * Set through setOnViewClickListener and called from onClick only for views registered through
     * registerClickView.
     */
    public interface OnViewClickListener {
        /**
         * 点击回调
         * @param view 被点击的视图
         * @param type {@link ViewType}
         * @param viewState 当前状态
         */
        void onViewClick(View view, @ViewType int type, @ViewType int viewState);
    }
}
