/*
 * Builds a bordered button from an inflated container, icon and label, and lets callers restyle it
 * through chainable setters. Construction reads XML attributes: style 0 draws a stroke outline, 1
 * a solid fill, and 2 starts from the stroke look, then replaces background, text color and icon
 * tint with the attribute values. Stroke and solid colors come from the shared StyleHelper.
 * Explicit colors of 0 are ignored, so the theme color stays in place.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import cn.aldevia.base.R;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;

/**
 * 通用带有线框和图标的按钮
 **/
public class CommonIconButton extends FrameLayout {
  View vBgContainer;
  ImageView ivIcon;
  TextView tvText;

  public CommonIconButton(@NonNull Context context) {
    this(context, null);
  }

  public CommonIconButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonIconButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public CommonIconButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Attached directly, so the three children are found in this view's own tree.
    inflater.inflate(R.layout.view_empty_rect_with_icon, this, true);
    vBgContainer = findViewById(R.id.cl_view_empty_rect_container);
    ivIcon = findViewById(R.id.iv_view_empty_icon);
    tvText = findViewById(R.id.tv_view_empty_text);

    if (attrs != null) {
      TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.CommonIconButton);
      Drawable bgDraw = ty.getDrawable(R.styleable.CommonIconButton_btn_background);
      Drawable draw = ty.getDrawable(R.styleable.CommonIconButton_btn_icon);
      String text = ty.getString(R.styleable.CommonIconButton_btn_text);
      // 0: 线框, 1: 实心, 2: 自定义背景和颜色
      int style = ty.getInt(R.styleable.CommonIconButton_btn_style, 0);
      int textColor = ty.getColor(R.styleable.CommonIconButton_btn_text_color, 0);
      int iconColor = ty.getColor(R.styleable.CommonIconButton_btn_icon_color, 0);

      // Any value other than 1, including 2, applies the stroke look first.
      if (style != 1) {
        setStrokeStyle();
      } else {
        setSolidStyle();
      }

      // Example: style 2 with no btn_text_color leaves the color at 0, so setTextColor skips it
      // and the primary color from the stroke look remains.
      if (style == 2) {
        setContainerBackgroundDrawable(bgDraw);
        setTextColor(textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setIconTint(iconColor);
      }

      // Runs for every style; a missing icon attribute yields null, which hides the icon.
      setIconDrawable(draw);
      setText(text);
      ty.recycle();
    }
  }


  public CommonIconButton setContainerBackgroundDrawable(@DrawableRes int drawableRes) {
    vBgContainer.setBackgroundResource(drawableRes);
    return this;
  }

  public CommonIconButton setContainerBackgroundDrawable(Drawable drawable) {
    vBgContainer.setBackground(drawable);
    return this;
  }

  public CommonIconButton setIconDrawable(@DrawableRes int drawableRes) {
    // Resource id 0 hides the icon.
    ivIcon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    ivIcon.setImageResource(drawableRes);
    return this;
  }

  public CommonIconButton setIconDrawable(Drawable drawable) {
    ivIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    ivIcon.setImageDrawable(drawable);
    return this;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public CommonIconButton setIconTint(@ColorInt int color) {
    // 0 is treated as not set and leaves the current tint.
    if (color != 0) ivIcon.setImageTintList(ColorStateList.valueOf(color));
    return this;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public CommonIconButton setIconTintRes(@ColorRes int color) {
    return setIconTint(getResources().getColor(color));
  }

  public CommonIconButton setStrokeStyle() {
    setStyle(false);
    return this;
  }

  public CommonIconButton setSolidStyle() {
    setStyle(true);
    return this;
  }

  public CommonIconButton setText(@StringRes int res) {
    return setText(getResources().getString(res));
  }

  public CommonIconButton setText(String text) {
    tvText.setText(text);
    return this;
  }

  public CommonIconButton setTextColor(@ColorInt int color) {
    // 0 is treated as not set and leaves the current text color.
    if (color != 0) tvText.setTextColor(color);
    return this;
  }

  public CommonIconButton setTextColorRes(@ColorRes int color) {
    return setTextColor(getResources().getColor(color));
  }

  public TextView getTextView() {
    return tvText;
  }

  public ImageView getIconImageView() {
    return ivIcon;
  }

  /**
   * 设置按钮样式
   */
  private void setStyle(boolean isSolid) {
    // In the layout editor, CommonUtil is given this view's context before any color is read.
    if (isInEditMode()) CommonUtil.setDebugContext(getContext());

    int colorTint;

    if (isSolid) {
      // Solid uses the original color and stroke the primary color; the same value colors the
      // label and, on Lollipop and later, tints the icon.
      colorTint = StyleHelper.getInstance().getOriginalColor();
    } else {
      colorTint = StyleHelper.getInstance().getPrimaryColor();
    }

    int drawRes = isSolid ? R.drawable.shape_common_icon_button_solid
                          : R.drawable.shape_common_icon_button_stroke;
    vBgContainer.setBackgroundResource(drawRes);
    tvText.setTextColor(colorTint);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ivIcon.setImageTintList(ColorStateList.valueOf(colorTint));
    }
  }
}
