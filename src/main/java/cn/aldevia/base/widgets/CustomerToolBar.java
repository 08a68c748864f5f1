/*
 * A Toolbar that fills itself with a custom layout: a left item of image and text, a centre title,
 * a right item with two images and text, and a loading indicator. The constructor inflates that
 * layout into the view, finds each child, and then applies the XML attributes through the public
 * setters, so XML and code configure the same children. The left item finishes the hosting
 * Activity by default until setOnLeftItemClick replaces that listener. Icon tints need API 21 and
 * are skipped below it.
 */
package cn.aldevia.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.aldevia.base.R;

public class CustomerToolBar extends Toolbar {

    private View view;
    ConstraintLayout llMain;
    ImageView toolbarLeftImage;
    TextView toolbarLeftText;
    ConstraintLayout toolbarLeftItem;
    TextView toolbarCenterText;
    ImageView toolbarRightImage;
    ImageView toolbarRightImageMinor;
    TextView toolbarRightText;
    ConstraintLayout toolbarRightItem;

    ProgressBar loadingProgress;


    public CustomerToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attachToRoot true the layout becomes a child of this Toolbar, so the lookups below
        // search it. They must run before any setter call, because every setter dereferences these
        // fields.
        view = LayoutInflater.from(context).inflate(R.layout.customer_toolbar, this, true);
        toolbarLeftImage = findViewById(R.id.toolbar_left_image);
        toolbarLeftText = findViewById(R.id.toolbar_left_text);
        toolbarLeftItem = findViewById(R.id.toolbar_left_item);
        toolbarCenterText = findViewById(R.id.toolbar_center_text);
        toolbarRightImage = findViewById(R.id.toolbar_right_image);
        toolbarRightImageMinor = findViewById(R.id.toolbar_right_image_minor);
        toolbarRightText = findViewById(R.id.toolbar_right_text);
        toolbarRightItem = findViewById(R.id.toolbar_right_item);
        llMain = findViewById(R.id.ll_main);
        loadingProgress = findViewById(R.id.toolbar_loading_progress);
        // Each attribute read below falls back to a resource default when it is unset. The array
        // stays open until every read is done and is recycled after the tint block.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        // Toolbar takes no default style resource, so the default style's background is applied
        // here when the layout sets none (its content insets of 0 are Toolbar's own default).
        if (getBackground() == null) {
            TypedArray style = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, 0, R.style.BasesCustomerToolBar);
            setBackground(style.getDrawable(0));
            style.recycle();
        }
        /*公共设置*/
        setCenterText(typedArray.getString(R.styleable.CustomToolbar_centerText));
        setCenterTextColor(typedArray.getColor(R.styleable.CustomToolbar_centerTextColor, ContextCompat.getColor(context, R.color.color_222222)));
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX; passing
        // it as sp would scale it a second time.
        float centerTextSize = typedArray.getDimension(R.styleable.CustomToolbar_centerTextSize, getResources().getDimension(R.dimen.textTitleCenter));
        toolbarCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
        // The default of 0 leaves the title without a drawable, but setCenterTextRightImage still
        // applies the 5dp drawable padding.
        setCenterTextRightImage(typedArray.getResourceId(R.styleable.CustomToolbar_centerTextRightImage, 0));

        /*左边*/
        setLeftItemVisibility(typedArray.getBoolean(R.styleable.CustomToolbar_leftItemVisibility, true));
        setLeftItemEnable(typedArray.getBoolean(R.styleable.CustomToolbar_leftItemEnable, true));
        setLeftItemText(typedArray.getString(R.styleable.CustomToolbar_leftItemText));
        setLeftItemTextColor(typedArray.getColor(R.styleable.CustomToolbar_leftItemTextColor, ContextCompat.getColor(context, R.color.textTitleLeft)));
        // An unset left text size falls back to the centre title's dimen, not to a separate left
        // dimen.
        float leftTextSize = typedArray.getDimension(R.styleable.CustomToolbar_leftItemTextSize, getResources().getDimension(R.dimen.textTitleCenter));
        toolbarLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        // The Drawable overloads are used here because a missing attribute yields null, which
        // leaves the text or image without a drawable.
        setLeftItemTextImage(typedArray.getDrawable(R.styleable.CustomToolbar_leftItemTextImage));
        setLeftItemImage(typedArray.getDrawable(R.styleable.CustomToolbar_leftItemImage));

        /*右边*/
        setRightItemVisibility(typedArray.getBoolean(R.styleable.CustomToolbar_rightItemVisibility, true));
        setRightItemEnable(typedArray.getBoolean(R.styleable.CustomToolbar_rightItemEnable, true));
        setRightItemText(typedArray.getString(R.styleable.CustomToolbar_rightItemText));
        setRightItemTextColor(typedArray.getColor(R.styleable.CustomToolbar_rightItemTextColor, ContextCompat.getColor(context, R.color.textTitleRight)));
        float rightTextSize = typedArray.getDimension(R.styleable.CustomToolbar_rightItemTextSize, getResources().getDimension(R.dimen.textTitleRight));
        toolbarRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        setRightItemImage(typedArray.getDrawable(R.styleable.CustomToolbar_rightItemImage));
        setRightItemImageMinor(typedArray.getDrawable(R.styleable.CustomToolbar_rightItemImageMinor));

        // 设置图标颜色 via tint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // TRANSPARENT serves as the "not set" default; the int overloads skip it, so the icons
            // stay untinted.
            setLeftItemIconColorTint(typedArray.getColor(R.styleable.CustomToolbar_leftItemIconColorTint,
                    Color.TRANSPARENT));
            setRightItemIconColorTint(typedArray.getColor(R.styleable.CustomToolbar_rightItemIconColorTint,
                    Color.TRANSPARENT));
        }

        typedArray.recycle();
        toolbarLeftItem.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes only when the view's context is itself an Activity. For any
                        // other context the tap does nothing.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                }
        );

    }

    public void setOnLeftItemClick(OnClickListener onLeftItemClick) {
        // Replaces the finishing listener set in init rather than adding to it, so a caller that
        // still wants the Activity closed must do it in its own listener.
        toolbarLeftItem.setOnClickListener(onLeftItemClick);
    }

    public void setOnRightItemClick(OnClickListener onRightItemClick) {
        toolbarRightItem.setOnClickListener(onRightItemClick);
    }

    public void setOnRightItemMinorClick(OnClickListener onRightItemMinorClick) {
        // Attached to the minor image view itself, not to the right item container used by
        // setOnRightItemClick.
        toolbarRightImageMinor.setOnClickListener(onRightItemMinorClick);
    }

    public void setOnCenterClick(OnClickListener onCenterClick) {
        toolbarCenterText.setOnClickListener(onCenterClick);
    }

    public void setCenterText(String text) {
        toolbarCenterText.setText(text);
    }

    public void setCenterText(@StringRes int resourcesId) {
        toolbarCenterText.setText(getContext().getString(resourcesId));
    }

    public void setCenterTextColor(@ColorInt int color) {
        toolbarCenterText.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Colours the inner ll_main layout rather than the Toolbar itself, so the background set
        // in init stays; setBackground is not overridden and still targets the Toolbar.
        llMain.setBackgroundColor(color);
    }

    public void setCenterTextRightImage(@DrawableRes int resourcesId) {
        // The relative variant puts the drawable on the end side, which is the right in
        // left-to-right layouts and the left in right-to-left ones.
        toolbarCenterText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resourcesId, 0);
        // The dp_5 dimen, already in pixels, is cut to an int by the cast, dropping any fraction.
        toolbarCenterText.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));
    }

    public void setLeftItemVisibility(boolean isVisibility) {
        // INVISIBLE keeps the item's space in the layout, unlike GONE, so hiding it does not
        // resize or shift the other views.
        toolbarLeftItem.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public void setLeftItemEnable(boolean enable) {
        // The container and both children get the same state, so drawables and text colours that
        // depend on state follow it. A disabled container does not fire its click listener on
        // taps.
        toolbarLeftItem.setEnabled(enable);
        toolbarLeftImage.setEnabled(enable);
        toolbarLeftText.setEnabled(enable);
    }

    public void setLeftItemText(String leftItemText) {
        toolbarLeftText.setText(leftItemText);
    }

    public void setLeftItemText(@StringRes int resourcesId) {
        toolbarLeftText.setText(getContext().getString(resourcesId));
    }

    public void setLeftItemTextImage(@DrawableRes int resourcesId) {
        // Uses absolute left placement, while the Drawable overload below uses the start side, so
        // the two place the drawable differently in right-to-left layouts.
        toolbarLeftText.setCompoundDrawablesWithIntrinsicBounds(resourcesId, 0, 0, 0);
    }

    public void setLeftItemTextImage(Drawable leftItemTextImage) {
        toolbarLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(leftItemTextImage, null, null, null);
    }

    public void setLeftItemTextColor(@ColorInt int color) {
        toolbarLeftText.setTextColor(color);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setLeftItemIconColorTint(@ColorInt int color) {
        // TRANSPARENT (0) counts as "no tint" here, so a fully transparent tint can only be set
        // through the ColorStateList overload.
        if (color != Color.TRANSPARENT) {
            ColorStateList state = ColorStateList.valueOf(color);
            setLeftItemIconColorTint(state);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setLeftItemIconColorTint(@NonNull ColorStateList color) {
        // Only the left image is tinted; the drawable beside the left text keeps its own colours.
        setImageColorTint(toolbarLeftImage, color);
    }

    public void setLeftItemImage(@DrawableRes int resourcesId) {
        toolbarLeftImage.setImageResource(resourcesId);
    }

    public void setLeftItemImage(Drawable leftItemImage) {
        toolbarLeftImage.setImageDrawable(leftItemImage);
    }

    public void setRightItemVisibility(boolean isVisibility) {
        toolbarRightItem.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public void setRightItemEnable(boolean enable) {
        toolbarRightItem.setEnabled(enable);
        toolbarRightImage.setEnabled(enable);
        toolbarRightText.setEnabled(enable);
    }

    public void setRightItemText(String text) {
        toolbarRightText.setText(text);
    }

    public void setRightItemText(@StringRes int resourcesId) {
        toolbarRightText.setText(getContext().getString(resourcesId));
    }

    public void setRightItemTextVisibility(boolean isVisibility) {
        toolbarRightText.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public void setRightItemTextColor(@ColorInt int color) {
        toolbarRightText.setTextColor(color);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRightItemIconColorTint(@ColorInt int color) {
        if (color != Color.TRANSPARENT) {
            ColorStateList state = ColorStateList.valueOf(color);
            setRightItemIconColorTint(state);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRightItemIconColorTint(@NonNull ColorStateList color) {
        // One tint list applies to both right-side images.
        setImageColorTint(toolbarRightImage, color);
        setImageColorTint(toolbarRightImageMinor, color);
    }

    public void setRightItemImage(@DrawableRes int resourcesId) {
        toolbarRightImage.setImageResource(resourcesId);
    }

    public void setRightItemImage(Drawable rightItemImage) {
        toolbarRightImage.setImageDrawable(rightItemImage);
    }

    public void setRightItemImageVisibility(boolean isVisibility) {
        toolbarRightImage.setVisibility(isVisibility ? VISIBLE : INVISIBLE);
    }

    public void setRightItemImageMinor(@DrawableRes int resourcesId) {
        toolbarRightImageMinor.setImageResource(resourcesId);
    }

    public void setRightItemImageMinor(Drawable image) {
        toolbarRightImageMinor.setImageDrawable(image);
    }

    public void setRightItemImageMinorVisible(int visible) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), unlike the boolean
        // setters, which switch only between VISIBLE and INVISIBLE.
        toolbarRightImageMinor.setVisibility(visible);
    }

    public void showToolbarLoading() {
        loadingProgress.setVisibility(VISIBLE);
    }

    public void hideToolbarLoading() {
        // Hidden with GONE, unlike the items, so the indicator takes no space while not loading.
        loadingProgress.setVisibility(GONE);
    }

    public TextView getToolbarCenterText() {
        // Returns the live title view, so changes made through it act on the same view the setters
        // use.
        return toolbarCenterText;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setImageColorTint(@NonNull ImageView view, @NonNull ColorStateList color) {
        view.setImageTintList(color);
    }

    private int getDimenPix(float dip) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    private int getSpDimenPix(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + (sp >= 0 ? 0.5f : -0.5f));
    }

    public interface CustomToolbarClickListener {
        void onLeftItemClick(View view);

        void onRightItemClick(View view);

        void onCenterItemClick(View view);
    }


}
