/*
 * Shows an empty or failure placeholder made of an image, a title, a text line and two alternative
 * buttons, all inflated from one layout into this FrameLayout. Its look comes from three sources,
 * applied in order. First come XML attributes, read once at construction through four AttrHolder
 * instances. Then come the chainable setters and the preset style methods, and finally named State
 * objects stored under an integer tag by addState and applied by changedState. The tag of the last
 * applied State is kept and passed to the single OnViewClickListener, together with which child
 * was tapped, but only for children registered through registerClickView.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonEmptyView extends FrameLayout implements View.OnClickListener {

    /**
     * Predefined tags for use with addState and changedState; they are plain ints, and no State is
     * bound to them until a caller adds one under that tag.
     */
    public static final int STATE_DEFAULT_RELOAD = Integer.MAX_VALUE - 3;
    public static final int STATE_DEFAULT_NORMAL_ACTION = Integer.MAX_VALUE;
    public static final int STATE_DEFAULT_LARGE_ACTION = Integer.MAX_VALUE - 1;
    public static final int STATE_DEFAULT_NO_ACTION = Integer.MAX_VALUE - 2;
    /**
     * Value reported by getCurrentState and passed to onViewClick until changedState finds a
     * stored State.
     */
    public static final int STATE_DEFAULT_UNKNOWN = -1;

    ImageView mIvImg;
    TextView mTvTitle;
    TextView mTvText;
    Button mBtnAction;
    Button mBtnLargeAction;

    /**
     * Set to this view in init; click registration for VIEW_ROOT and the identity check in onClick
     * both use it.
     */
    private View mRootView;
    private OnViewClickListener mListener;
    /**
     * Created lazily on the first addState; while it is null, changedState treats every tag as
     * unknown.
     */
    private SparseArray<State> mStateArr;
    /**
     * Tag of the last State applied by changedState; calls to the setters or the preset styles
     * made directly do not change it.
     */
    private int mViewState;     /** @see ViewState */

    public CommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化View
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so it can be added below with its own params: full width,
        // content height, centered in this frame.
        View v = inflater.inflate(R.layout.layout_common_empty, this, false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             Gravity.CENTER);
        addView(v, layoutParams);
        mIvImg = findViewById(R.id.iv_common_empty_img);
        mTvTitle = findViewById(R.id.tv_common_empty_title);
        mTvText = findViewById(R.id.tv_common_empty_text);
        mBtnAction = findViewById(R.id.btn_common_empty_action);
        mBtnLargeAction = findViewById(R.id.btn_common_empty_large_action);

        mRootView = this;
        mViewState = STATE_DEFAULT_UNKNOWN;

        // Without attributes, neither the default image nor the XML text settings are applied, and
        // the layout's own contents stay as inflated.
        if (attrs != null) {
            TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyView);
            Drawable imgDrawable = ty.getDrawable(R.styleable.CommonEmptyView_img_res);

            // The img_res attribute wins; otherwise the built-in empty image is shown.
            if (imgDrawable != null) {
                mIvImg.setImageDrawable(imgDrawable);
            } else {
                mIvImg.setImageResource(R.drawable.img_common_empty);
            }

            // Index i becomes the holder's view type, so 0 to 3 map to title, text, normal button
            // and large button in that order; the array length must match the types AttrHolder
            // handles.
            AttrHolder[] attrHolders = new AttrHolder[4];

            for (int i = 0; i < attrHolders.length; i++) {
                attrHolders[i] = new AttrHolder(i);
                attrHolders[i].loadStyleableAttrs(ty);
                attrHolders[i].setView();
            }

            // Recycled only after every holder has read its values from it.
            ty.recycle();
        }
    }

    /**
     * 设置整体显示状态
     */
    public CommonEmptyView setEmptyViewVisibility(@Visibility int visibility) {
        setVisibility(visibility);
        return this;
    }

    /**
     * 设置空状态显示图片
     */
    public CommonEmptyView setEmptyImage(@DrawableRes int res) {
        mIvImg.setImageResource(res);
        return this;
    }

    /**
     * Same call as setEmptyImage, but without the drawable annotation, so a mipmap id passes lint.
     */
    public CommonEmptyView setEmptyImageMipmap(int res) {
        mIvImg.setImageResource(res);
        return this;
    }

    /**
     * 设置空状态显示文字
     */
    public CommonEmptyView setEmptyText(@StringRes int res) {
        // The string is resolved through CommonUtil rather than through this view's context.
        return setEmptyText(CommonUtil.getString(res));
    }

    public CommonEmptyView setEmptyText(String text) {
        // A null string hides the view, while an empty string keeps it visible with no text; the
        // title and both buttons follow the same rule.
        mTvText.setVisibility(text == null ? GONE : VISIBLE);
        mTvText.setText(text);
        return this;
    }

    /**
     * 设置空状态显示标题
     */
    public CommonEmptyView setEmptyTitle(@StringRes int res) {
        return setEmptyTitle(CommonUtil.getString(res));
    }

    public CommonEmptyView setEmptyTitle(String text) {
        mTvTitle.setVisibility(text == null ? GONE : VISIBLE);
        mTvTitle.setText(text);
        return this;
    }

    /**
     * 设置空状态操作按钮文字
     */
    public CommonEmptyView setActionText(@StringRes int res) {
        return setActionText(CommonUtil.getString(res));
    }

    public CommonEmptyView setActionText(String text) {
        mBtnAction.setVisibility(text == null ? GONE : VISIBLE);
        mBtnAction.setText(text);
        return this;
    }

    public CommonEmptyView setLargeActionText(String text) {
        mBtnLargeAction.setVisibility(text == null ? GONE : VISIBLE);
        mBtnLargeAction.setText(text);
        return this;
    }

    public CommonEmptyView setLargeActionText(@StringRes int res) {
        return setLargeActionText(CommonUtil.getString(res));
    }

    /**
     * 设置按钮深色风格
     */
    public CommonEmptyView setActionDarkStyle() {
        setButtonStyle(mBtnAction, true);
        return this;
    }

    /**
     * 设置按钮浅色风格
     */
    public CommonEmptyView setActionLightStyle() {
        setButtonStyle(mBtnAction, false);
        return this;
    }

    public CommonEmptyView setLargeActionDarkStyle() {
        setButtonStyle(mBtnLargeAction, true);
        return this;
    }

    public CommonEmptyView setLargeActionLightStyle() {
        setButtonStyle(mBtnLargeAction, false);
        return this;
    }

    /**
     * 设置图片显示状态
     */
    public CommonEmptyView setEmptyImageVisibility(@Visibility int visibility) {
        mIvImg.setVisibility(visibility);
        return this;
    }

    /**
     * 设置文字显示状态
     */
    public CommonEmptyView setEmptyTextVisibility(@Visibility int visibility) {
        mTvText.setVisibility(visibility);
        return this;
    }

    /**
     * 设置标题显示状态
     */
    public CommonEmptyView setEmptyTitleVisiblity(@Visibility int visiblity) {
        mTvTitle.setVisibility(visiblity);
        return this;
    }

    /**
     * 设置操作按钮显示状态
     */
    public CommonEmptyView setActionVisibility(@Visibility int visibility) {
        mBtnAction.setVisibility(visibility);
        return this;
    }

    public CommonEmptyView setLargetActionVisibility(@Visibility int visibility) {
        mBtnLargeAction.setVisibility(visibility);
        return this;
    }

    /**
     * 添加状态
     */
    public CommonEmptyView addState(int tag, @NonNull State state) {
        if (mStateArr == null) {
            // Created with room for five entries; SparseArray grows past that as more tags are
            // added.
            mStateArr = new SparseArray<>(5);
        }

        // Adding under a tag that already exists replaces the earlier State.
        mStateArr.put(tag, state);
        return this;
    }

    /**
     * 切换状态
     */
    public CommonEmptyView changedState(int tag) {
        // An unknown tag, or any tag before the first addState, leaves both the display and
        // mViewState unchanged.
        if (mStateArr != null) {
            State state = mStateArr.get(tag);

            if (state != null) {
                // Recorded before the State is applied, so any click from then on reports the new
                // tag.
                mViewState = tag;
                setState(state);
            }
        }
        return this;
    }

    public int getCurrentState() {
        return mViewState;
    }

    /**
     * Applies every State field, so no title, text, image, button text or style from an earlier
     * State or setter survives, and a null title or text hides that view. Both action buttons are
     * registered for clicks on every call, whatever their visibility. Example: a State from
     * createReloadActionState has a null title, so the title is hidden. Its mLargeAction is false,
     * so the normal button shows the action text and the large one is GONE. STYLE_LIGHT gives both
     * buttons the light look.
     */
    private CommonEmptyView setState(@NonNull State state) {
        //设置显示信息
        setEmptyTitle(state.mEmptyTitle)
                .setEmptyText(state.mEmptyText)
                .setEmptyImage(state.mImgRes)
                .registerClickView(VIEW_ACTION, VIEW_LARGE_ACTION);

        //设置按钮显示信息
        if (state.mLargeAction) {
            setLargeActionText(state.mActionText)
                    .setActionVisibility(GONE);
        } else {
            setActionText(state.mActionText)
                    .setLargetActionVisibility(GONE);
        }

        //设置按钮样式
        if (state.mStyle == State.STYLE_DARK) {
            setActionDarkStyle()
                    .setLargeActionDarkStyle();
        } else {
            setActionLightStyle()
                    .setLargeActionLightStyle();
        }

        return this;
    }

    @Override
    @NonNull
    public View getRootView() {
        return mRootView;
    }

    /**
     * 设置触摸View回调
     */
    public CommonEmptyView setOnViewClickListener(OnViewClickListener listener) {
        // Only one listener is held, and it hears only from children registered through
        // registerClickView.
        mListener = listener;
        return this;
    }

    /**
     * 响应点击事件
     */
    public CommonEmptyView registerClickView(@ViewType int... type) {
        // Each listed type gets this view as its click listener, and onClick then forwards the
        // event to mListener.
        handleViewClickListenerRegister(true, type);
        return this;
    }

    /**
     * 退订响应点击事件
     */
    public CommonEmptyView unregisterClickView(@ViewType int... type) {
        handleViewClickListenerRegister(false, type);
        return this;
    }

    /**
     * 设置无数据提示样式
     */
    public CommonEmptyView setEmptyTipStyle(@StringRes int emptyText, @DrawableRes int imgRes) {
        // Shows only the image and the text: both buttons and the title are hidden, whatever they
        // held before.
        setLargetActionVisibility(GONE)
                .setActionVisibility(GONE)
                .setEmptyTitleVisiblity(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyText(emptyText)
                .setEmptyImage(imgRes);

        return this;
    }

    /**
     * 设置无数据普通按钮样式
     */
    public CommonEmptyView setNormalNoDataStyle(@StringRes int titleText, @StringRes int emptyText, @StringRes int actionText, @DrawableRes int imgRes) {
        // Normal button visible in dark style and large button hidden; title and text are both
        // shown.
        setActionVisibility(VISIBLE)
                .setLargetActionVisibility(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyTitleVisiblity(VISIBLE)
                .setEmptyTitle(titleText)
                .setEmptyText(emptyText)
                .setActionText(actionText)
                .setEmptyImage(imgRes)
                .setActionDarkStyle();
        return this;
    }

    /**
     * 设置无数据大按钮样式
     */
    public CommonEmptyView setLargeNoDataStyle(@StringRes int titleText, @StringRes int emptyText, @StringRes int actionText, @DrawableRes int imgRes) {
        // Full-width button visible in dark style, normal button hidden, title and text shown.
        setLargetActionVisibility(VISIBLE)
                .setActionVisibility(GONE)
                .setEmptyTitleVisiblity(VISIBLE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyTitle(titleText)
                .setEmptyText(emptyText)
                .setLargeActionText(actionText)
                .setEmptyImage(imgRes)
                .setLargeActionDarkStyle();
        return this;
    }

    /**
     * 设置重新加载样式
     */
    public CommonEmptyView setReloadStyle(@StringRes int emptyText, @StringRes int actionText, @DrawableRes int imgRes) {
        // No title, normal button in light style, large button hidden, matching what a reload
        // State produces.
        setLargetActionVisibility(GONE)
                .setActionVisibility(VISIBLE)
                .setEmptyTitleVisiblity(GONE)
                .setEmptyTextVisibility(VISIBLE)
                .setEmptyText(emptyText)
                .setActionText(actionText)
                .setEmptyImage(imgRes)
                .setActionLightStyle();
        return this;
    }

    /**
     * 设置按钮样式
     *
     * @param btn    目标按钮
     * @param isDark true->深色 false->浅色
     */
    private void setButtonStyle(Button btn, boolean isDark) {
        // The dark branch also re-enables the button; the light branch leaves its enabled flag as
        // it is.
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
     * Register or Unregister View Listener
     */
    private void handleViewClickListenerRegister(boolean register, @ViewType int... type) {
        // Unregistering installs null in place of this view as the listener of each listed child.
        View.OnClickListener listener = register ? this : null;

        if (type != null) {
            for (int t : type) {
                // Types outside the four known constants are skipped without error.
                if (t == VIEW_ROOT) mRootView.setOnClickListener(listener);
                else if (t == VIEW_ACTION) mBtnAction.setOnClickListener(listener);
                else if (t == VIEW_LARGE_ACTION) mBtnLargeAction.setOnClickListener(listener);
                else if (t == VIEW_IMAGE) mIvImg.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (mListener != null) {
            int viewId = v.getId();

            // The root is matched by identity and the children by their layout ids, so the
            // reported type is the same whichever way the child was registered.
            if (v == mRootView) {
                mListener.onViewClick(v, VIEW_ROOT, mViewState);
            } else if (viewId == R.id.iv_common_empty_img) {
                mListener.onViewClick(v, VIEW_IMAGE, mViewState);
            } else if (viewId == R.id.btn_common_empty_action) {
                mListener.onViewClick(v, VIEW_ACTION, mViewState);
            } else if (viewId == R.id.btn_common_empty_large_action) {
                mListener.onViewClick(v, VIEW_LARGE_ACTION, mViewState);
            }
        }
    }

    /**
     * Holds default and XML-supplied text, style, size, color and visibility for one child, chosen
     * by viewType 0 to 3. Inside this class VIEW_LARGE_ACTION means 3, shadowing the outer
     * constant 2, so the two numberings must not be mixed.
     */
    private class AttrHolder {
        final int VIEW_EMPTY_TITLE = 0;
        final int VIEW_EMPTY_TEXT = 1;
        final int VIEW_EMPTY_ACTION = 2;
        final int VIEW_LARGE_ACTION = 3;

        /**
         * Same values as Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC; textType is passed
         * straight to setTypeface. NORMAL also serves as the zero that marks an unset value below.
         */
        public static final int NORMAL = 0;
        public static final int BOLD = 1;
        public static final int ITALIC = 2;
        public static final int BOLD_ITALIC = 3;

        float textSize;
        int viewType;
        int textType;
        boolean visibility;
        String textContent;
        Integer textColor;

        /**
         * Title starts hidden and bold, while the text and the normal button start visible. The
         * large button gets no color and a zero size, so setView keeps the layout's size and color
         * for it.
         */
        AttrHolder(int viewType) {
            this.viewType = viewType;
            this.textColor = null;
            this.textContent = null;

            if (viewType == VIEW_EMPTY_TITLE) {
                textColor = CommonUtil.getColor(getContext(), R.color.color_666666);
                textSize = CommonUtil.getDimenAsDp(getContext(), R.dimen.sp_17);
                textType = BOLD;
                textContent = CommonUtil.getString(getContext(), R.string.load_failed);
                visibility = false;
            } else if (viewType == VIEW_EMPTY_TEXT) {
                textColor = CommonUtil.getColor(getContext(), R.color.color_666666);
                textSize = CommonUtil.getDimenAsDp(getContext(), R.dimen.sp_14);
                textContent = CommonUtil.getString(getContext(), R.string.load_failed);
                textType = NORMAL;
                visibility = true;
            } else if (viewType == VIEW_EMPTY_ACTION) {
                textColor = CommonUtil.getColor(getContext(), R.color.color_231F1F);
                textSize = CommonUtil.getDimenAsDp(getContext(), R.dimen.sp_15);
                textContent = CommonUtil.getString(getContext(), R.string.reload);
                textType = NORMAL;
                visibility = true;
            } else if (viewType == VIEW_LARGE_ACTION) {
                textContent = CommonUtil.getString(getContext(), R.string.load_failed);
                textType = NORMAL;
                visibility = false;
            }
        }

        /**
         * Maps the view type to its styleable indices; an index left at 0 (NORMAL) marks an
         * attribute this type lacks, which is why the large button skips size and color.
         */
        void loadStyleableAttrs(@NonNull TypedArray ty) {
            int attrText = NORMAL;
            int attrSize = NORMAL;
            int attrColor = NORMAL;
            int attrStyle = NORMAL;
            int attrVisible = NORMAL;

            if (viewType == VIEW_LARGE_ACTION) {
                attrText = R.styleable.CommonEmptyView_text_btn_empty_large_action;
                attrStyle = R.styleable.CommonEmptyView_text_style_btn_empty_large_action;
                attrVisible = R.styleable.CommonEmptyView_visibility_btn_empty_large_action;
            } else if (viewType == VIEW_EMPTY_TITLE) {
                attrText = R.styleable.CommonEmptyView_text_empty_title;
                attrSize = R.styleable.CommonEmptyView_text_size_empty_title;
                attrColor = R.styleable.CommonEmptyView_text_color_empty_title;
                attrStyle = R.styleable.CommonEmptyView_text_style_empty_title;
                attrVisible = R.styleable.CommonEmptyView_visibility_empty_title;
            } else if (viewType == VIEW_EMPTY_TEXT) {
                attrText = R.styleable.CommonEmptyView_text_empty_text;
                attrSize = R.styleable.CommonEmptyView_text_size_empty_text;
                attrColor = R.styleable.CommonEmptyView_text_color_empty_text;
                attrStyle = R.styleable.CommonEmptyView_text_style_empty_text;
                attrVisible = R.styleable.CommonEmptyView_visibility_empty_text;
            } else if (viewType == VIEW_EMPTY_ACTION) {
                attrText = R.styleable.CommonEmptyView_text_btn_empty_action;
                attrSize = R.styleable.CommonEmptyView_text_size_btn_empty_action;
                attrColor = R.styleable.CommonEmptyView_text_color_btn_empty_action;
                attrStyle = R.styleable.CommonEmptyView_text_style_btn_empty_action;
                attrVisible = R.styleable.CommonEmptyView_visibility_btn_empty_action;
            }

            String text = ty.getString(attrText);
            // Missing or empty XML text keeps the default string from the constructor.
            textContent = TextUtils.isEmpty(text) ? textContent : text;
            // Style and visibility fall back to the constructor's values when the attribute is
            // absent.
            textType = ty.getInt(attrStyle, textType);
            visibility = ty.getBoolean(attrVisible, visibility);
            if (attrSize != NORMAL) textSize = ty.getDimension(attrSize, textSize);
            if (attrColor != NORMAL) textColor = ty.getColor(attrColor, textColor);
        }

        /**
         * Writes the collected values into the child chosen by viewType; a type outside 0 to 3
         * writes nothing.
         */
        void setView() {
            TextView view = null;

            if (viewType == VIEW_LARGE_ACTION) {
                view = mBtnLargeAction;
            } else if (viewType == VIEW_EMPTY_TITLE) {
                view = mTvTitle;
            } else if (viewType == VIEW_EMPTY_TEXT) {
                view = mTvText;
            } else if (viewType == VIEW_EMPTY_ACTION) {
                view = mBtnAction;
            }

            if (view != null) {
                view.setText(textContent);
                view.setTypeface(null, textType);
                view.setVisibility(visibility ? VISIBLE : GONE);
                // A zero size leaves the layout's own size; any other value is applied in pixels.
                if (textSize != NORMAL) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // A null color leaves the layout's own text color.
                if (textColor != null) view.setTextColor(textColor);
            }
        }
    }

    /**
     * View类型
     */
    @IntDef({VIEW_ROOT, VIEW_ACTION, VIEW_LARGE_ACTION, VIEW_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    /**
     * 显示状态
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {}

    /**
     * 默认状态
     */
    @IntRange(from = STATE_DEFAULT_UNKNOWN, to = STATE_DEFAULT_RELOAD)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewState {}

    /**
     * 触摸事件监听回调
     */
    public interface OnViewClickListener {
        /**
         * type is one of the VIEW_ constants; state is the tag last applied by changedState, or
         * STATE_DEFAULT_UNKNOWN.
         */
        void onViewClick(View v, @ViewType int type, @ViewState int state);
    }

    public static final int VIEW_ROOT = 0;

    /**
     * 跟随右侧Action
     */
    public static final int VIEW_ACTION = 1;

    /**
     * 占用整行Action
     */
    public static final int VIEW_LARGE_ACTION = 2;

    /**
     * 图片View
     */
    public static final int VIEW_IMAGE = 3;

    /**
     * 状态集合
     */
    public static class State {
        /**
         * An mStyle equal to STYLE_DARK gives dark buttons in setState; any other value,
         * STYLE_LIGHT included, gives light ones.
         */
        public static final int STYLE_DARK = 0;
        public static final int STYLE_LIGHT = 1;

        String mEmptyTitle;
        String mEmptyText;
        String mActionText;

        @StyleType int mStyle;
        @DrawableRes int mImgRes;
        /**
         * true puts the action text on the full-width button and hides the normal one; false does
         * the reverse.
         */
        boolean mLargeAction;

        /**
         * 创建无按钮状态
         *
         * @param text   显示文字
         * @param imgRes 显示图片
         */
        public static State createNoActionState(@NonNull Context context, @StringRes int text, @DrawableRes int imgRes) {
            // With no action text and mLargeAction false, setState hides both buttons.
            return new State(null,
                             getStringResource(context, text),
                             null,
                             imgRes,
                             STYLE_LIGHT,
                             false);
        }

        /**
         * 创建无按钮状态
         *
         * @param title   显示文字
         * @param text    显示文字
         * @param imgRes  显示图片
         */
        public static State createNoActionState(@NonNull Context context, @StringRes int title, @StringRes int text, @DrawableRes int imgRes) {
            // A title resource of 0 still yields a null title and so a hidden title view.
            return new State(getStringResource(context, title),
                             getStringResource(context, text),
                             null,
                             imgRes,
                             STYLE_LIGHT,
                             false);
        }

        /**
         * 创建普通按钮(黑色主题)
         *
         * @param text   显示文字
         * @param title  显示文字
         * @param action 显示文字
         * @param imgRes 显示图片
         */

        public static State createNormalActionState(@NonNull Context context, @StringRes int title, @StringRes int text, @StringRes int action, @DrawableRes int imgRes) {
            // Dark style, with the action on the normal button.
            return new State(getStringResource(context, title),
                             getStringResource(context, text),
                             getStringResource(context, action),
                             imgRes,
                             STYLE_DARK,
                             false);
        }

        /**
         * 创建大按钮状态(黑色主题)
         *
         * @param text   显示文字
         * @param title  显示文字
         * @param action 显示文字
         * @param imgRes 显示图片
         */

        public static State createLargeActionState(@NonNull Context context, @StringRes int title, @StringRes int text, @StringRes int action, @DrawableRes int imgRes) {
            // Dark style, with the action on the full-width button.
            return new State(getStringResource(context, title),
                             getStringResource(context, text),
                             getStringResource(context, action),
                             imgRes,
                             STYLE_DARK,
                             true);
        }

        /**
         * 创建重新加载状态
         *
         * @param text   显示文字
         * @param action 显示文字
         * @param imgRes 显示图片
         */
        public static State createReloadActionState(@NonNull Context context, @StringRes int text, @StringRes int action, @DrawableRes int imgRes) {
            // No title, light style, normal button.
            return new State(null,
                             getStringResource(context, text),
                             getStringResource(context, action),
                             imgRes,
                             STYLE_LIGHT,
                             false);
        }

        @Nullable
        private static String getStringResource(@NonNull Context context, @StringRes int res) {
            // Resource id 0 maps to null, which makes setState hide the matching view.
            return res == 0 ? null : CommonUtil.getString(context, res);
        }

        /**
         * 创建状态
         *
         * @param title        显示标题
         * @param text         显示文字
         * @param action       显示文字
         * @param imgRes       显示图片
         * @param style        按钮风格
         * @param isLargeStyle 类型(大|普通)
         */
        public State(String title, String text, String action, @DrawableRes int imgRes, @StyleType int style, boolean isLargeStyle) {
            // Strings are stored as given; a null title, text or action hides that view when the
            // State is applied.
            mEmptyTitle = title;
            mEmptyText = text;
            mActionText = action;
            mImgRes = imgRes;
            mStyle = style;
            mLargeAction = isLargeStyle;
        }

        /**
         * 按钮风格
         */
        @IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE)
        @Retention(RetentionPolicy.SOURCE)
        public @interface StyleType {}
    }
}
