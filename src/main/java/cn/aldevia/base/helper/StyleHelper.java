/*
 * Keeps one process-wide table of named colors and uses it to tint drawables and build themed
 * drawables. The table is loaded from resources when getInstance first runs, and registerColor can
 * replace entries later. The static factories read the primary color at call time and delegate
 * construction to StateListDrawableHelper and ShadowDrawableHelper. Views and drawables are tinted
 * through setSingleDrawableTintColor, where a color of 0 means "leave as is". createAlphaDrawable
 * caches one tinted template per resource id and returns copies made from its ConstantState.
 */
package cn.aldevia.base.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.sdk.common.ByteUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class StyleHelper {
    public static final int COLOR_PRIMARY = 0;
    public static final int COLOR_ORIGINAL = 1;
    public static final int COLOR_ICON_STATIC = 2;
    public static final int COLOR_TEXT_STATIC = 3;
    public static final int COLOR_ERROR = 4;
    public static final int COLOR_ALARM = 5;
    public static final int COLOR_TEXT_DEFAULT = 6;

    /**
     * 三种状态
     */
    @NonNull
    public static StateListDrawable createThreeStateRoundIconDrawable() {
        // Only the checked-and-enabled entry gets the primary-color tint. The disabled entry has
        // no checked condition, so it covers both checked and unchecked views when they are
        // disabled.
        return new StateListDrawableHelper()
                .beginTransaction()
                .addCheckedState(true)
                .addEnabledState(true)
                .setDrawable(R.drawable.ic_round_selected)
                .setColorTint(StyleHelper.getInstance().getPrimaryColor())
                .endTransaction()
                .beginTransaction()
                .addCheckedState(false)
                .addEnabledState(true)
                .setDrawable(R.drawable.ic_round_unselected)
                .endTransaction()
                .beginTransaction()
                .addEnabledState(false)
                .setDrawable(R.drawable.ic_round_selected_disable)
                .endTransaction()
                .createDrawable();
    }

    /**
     * 四种状态
     */
    @NonNull
    public static StateListDrawable createFourStateRoundIconDrawable() {
        // The selected flag marks the indeterminate case, but only while the view is unchecked and
        // enabled. Checked and enabled shows the tinted selected icon whether or not the view is
        // selected, which is why that entry appears twice. Disabled views get the disabled icon in
        // every check state.
        return new StateListDrawableHelper()
                .beginTransaction()
                .addCheckedState(false)
                .addEnabledState(true)
                .addSelectedState(true)
                .setDrawable(R.drawable.ic_round_selected_indeterminate)
                .endTransaction()
                .beginTransaction()
                .addCheckedState(true)
                .addEnabledState(true)
                .addSelectedState(true)
                .setColorTint(StyleHelper.getInstance().getPrimaryColor())
                .setDrawable(R.drawable.ic_round_selected)
                .endTransaction()
                .beginTransaction()
                .addCheckedState(true)
                .addEnabledState(true)
                .addSelectedState(false)
                .setColorTint(StyleHelper.getInstance().getPrimaryColor())
                .setDrawable(R.drawable.ic_round_selected)
                .endTransaction()
                .beginTransaction()
                .addCheckedState(false)
                .addEnabledState(true)
                .addSelectedState(false)
                .setDrawable(R.drawable.ic_round_unselected)
                .endTransaction()
                .beginTransaction()
                .addEnabledState(false)
                .setDrawable(R.drawable.ic_round_selected_disable)
                .endTransaction()
                .createDrawable();
    }

    /**
     * Passes the caller's shadow and cover colors through unchanged; the leading true is passed
     * as-is to ShadowDrawableHelper.
     */
    @NonNull
    public static LayerDrawable createCoverWithShadowDrawable(int colorShadow, int colorCover) {
        return ShadowDrawableHelper.getInstance().createShadowDrawable(true, colorShadow, colorCover);
    }

    /**
     * Reads the primary color on each call, so registering a new COLOR_PRIMARY before this call
     * changes the cover color.
     */
    @NonNull
    public static LayerDrawable createPrimaryCoverWithShadowDrawable() {
        return ShadowDrawableHelper.getInstance().createShadowDrawable(true, Color.BLACK, StyleHelper.getInstance().getPrimaryColor());
    }

    @NonNull
    public static LayerDrawable createOriginalCoverWithShadowDrawable() {
        return ShadowDrawableHelper.getInstance().createShadowDrawable(true, CommonUtil.getColor(R.color.color_CCCCCC), CommonUtil.getColor(R.color.color_FFFFFF));
    }

    @NonNull
    public static Drawable createDefaultBackgroundDrawable(@DrawableRes int drawableRes) {
        // Primary color at 5% alpha, which setColorAlpha truncates to 12 (0x0C). The result is
        // cached per resource id, and each call gets its own copy of it.
        return StyleHelper.getInstance().createAlphaDrawable(drawableRes, 0.05f, true);
    }

    /**
     * Templates keyed only by drawable resource id. Alpha is not part of the key, so a cached
     * entry keeps the alpha and primary color that were in effect when it was first built.
     */
    private final SparseArray<Drawable> alphaDrawables = new SparseArray<>(16);

    /**
     * Four tint colors indexed in the order getCompoundDrawablesRelative uses, so LEFT and RIGHT
     * are applied to the start and end slots. The no-argument constructor leaves all four at 0,
     * which setSingleDrawableTintColor treats as "don't tint". A direction outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static class DrawableDirectionColor {
        public static final int LEFT = 0;
        public static final int TOP = 1;
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;

        private int[] colors = new int[4];

        public DrawableDirectionColor() {
        }

        public DrawableDirectionColor(int left, int top, int right, int bottom) {
            colors[LEFT] = left;
            colors[TOP] = top;
            colors[RIGHT] = right;
            colors[BOTTOM] = bottom;
        }

        public DrawableDirectionColor(int color) {
            this(color, color, color, color);
        }

        public DrawableDirectionColor setColor(int direction, int color) {
            colors[direction] = color;
            return this;
        }

        public int getColor(int direction) {
            return colors[direction];
        }
    }

    /**
     * Retained in source only, so it guides lint; at runtime registerColor accepts any int as a
     * tag.
     */
    @IntDef({COLOR_PRIMARY, COLOR_ORIGINAL, COLOR_ICON_STATIC, COLOR_TEXT_STATIC, COLOR_ERROR, COLOR_ALARM, COLOR_TEXT_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorTag {

    }

    /**
     * Maps each tag to a single-color ColorStateList. The constructor fills all seven tags, and
     * registerColor overwrites entries.
     */
    private final Map<Integer, ColorStateList> colorStateLists = new HashMap<>(64);

    /**
     * Keeps the RGB bits and replaces the alpha byte with (int)(255 * alpha), truncated. For
     * example, 0.5 gives 127, so the alpha byte becomes 0x7F. The value is not clamped: alpha 2.0
     * gives 510, and the shift keeps only its low byte, 0xFE.
     */
    public int setColorAlpha(int color, float alpha) {
        int alpha1 = ((int) (255 * alpha)) << 24;
        color = (color & 0xffffff) | alpha1;
        return color;
    }

    /**
     * Leaves bytes[0] alone and moves every other byte toward 255 (percent >= 0) or 0 (percent <
     * 0) by |percent| of the distance. For example, byte 128 at 0.5 gives 128 + 127 * 0.5 = 191,
     * and at -0.5 gives 64. Magnitudes above 1 overshoot and wrap on the byte cast: 128 at 1.5
     * gives 318, which wraps to 62. The bytes are logged as hex before and after.
     */
    public int setColorPercent(int color, float percent) {
        byte[] bytes = ByteUtil.intToByte(color);
        LogUtil.e(ByteUtil.bytesToHex(bytes));
        int target = percent < 0 ? 0 : 255;
        for (int i = 1; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            bytes[i] = (byte) ((int) (c + (target - c) * Math.abs(percent)));
        }
        LogUtil.e(ByteUtil.bytesToHex(bytes));
        return ByteUtil.byteToInt(bytes);
    }

    /**
     * The single instance is created the first time getInstance touches Holder.
     */
    private static final class Holder {
        private static final StyleHelper INSTANCE = new StyleHelper();
    }

    public static StyleHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Looks up each of the seven resource colors once and wraps each in a single-color state list
     * under its tag.
     */
    private StyleHelper() {
        int colorPrimary = CommonUtil.getColor(R.color.colorPrimary);
        int colorOriginal = CommonUtil.getColor(R.color.color_FFFFFF);
        int colorIconStatic = CommonUtil.getColor(R.color.static_icon_color_tint);
        int colorTextStatic = CommonUtil.getColor(R.color.static_icon_text_color_tint);
        int colorError = CommonUtil.getColor(R.color.tint_color_config_error);
        int colorAlarm = CommonUtil.getColor(R.color.tint_color_config_alarm);
        int colorTextDefault = CommonUtil.getColor(R.color.default_text_color);
        colorStateLists.put(COLOR_PRIMARY, ColorStateList.valueOf(colorPrimary));
        colorStateLists.put(COLOR_ORIGINAL, ColorStateList.valueOf(colorOriginal));
        colorStateLists.put(COLOR_ICON_STATIC, ColorStateList.valueOf(colorIconStatic));
        colorStateLists.put(COLOR_TEXT_STATIC, ColorStateList.valueOf(colorTextStatic));
        colorStateLists.put(COLOR_ERROR, ColorStateList.valueOf(colorError));
        colorStateLists.put(COLOR_ALARM, ColorStateList.valueOf(colorAlarm));
        colorStateLists.put(COLOR_TEXT_DEFAULT, ColorStateList.valueOf(colorTextDefault));
    }

    /**
     * Affects only later lookups; drawables already built or cached keep their old tint.
     */
    public StyleHelper registerColor(@ColorTag int tag, int color) {
        colorStateLists.put(tag, ColorStateList.valueOf(color));
        return this;
    }

    /**
     * Each pair's first value is the tag and its second is the color. Both are unboxed, so a null
     * in either throws NullPointerException.
     */
    public StyleHelper registerColors(@NonNull Pair<Integer, Integer>... colors) {
        for (Pair<Integer, Integer> item : colors) {
            registerColor(item.first, item.second);
        }
        return this;
    }

    /**
     * True for the seven built-in tags from construction onward; false for any other int until it
     * is registered.
     */
    public boolean hasColor(@ColorTag int tag) {
        return colorStateLists.containsKey(tag);
    }

    /**
     * For a tag that was never registered, the map returns null, and getColor then throws
     * NullPointerException.
     */
    @NonNull
    public ColorStateList getColorState(@ColorTag int tag) {
        return colorStateLists.get(tag);
    }

    public int getColor(int tag) {
        return getColorState(tag).getDefaultColor();
    }

    @NonNull
    public ColorStateList getPrimaryColorState() {
        return getColorState(COLOR_PRIMARY);
    }

    @NonNull
    public ColorStateList getOriginalColorState() {
        return getColorState(COLOR_ORIGINAL);
    }

    public int getPrimaryColor() {
        return getPrimaryColorState().getDefaultColor();
    }

    public int getOriginalColor() {
        return getOriginalColorState().getDefaultColor();
    }

    /**
     * Skips null drawables and color 0 (fully transparent black). It does not call mutate, so
     * callers that must not affect other users of the same drawable state mutate first.
     */
    public StyleHelper setSingleDrawableTintColor(@ColorInt int color, @Nullable Drawable drawable) {
        if (drawable != null) {
            if (color != 0) {
                DrawableCompat.setTint(drawable, color);
            }
        }
        return this;
    }

    public StyleHelper setDrawablesTintColor(@ColorInt int color, @NonNull Drawable... drawables) {
        for (Drawable drawable : drawables) {
            setSingleDrawableTintColor(color, drawable);
        }
        return this;
    }

    /**
     * Null views are skipped; the view's current drawable is tinted in place without mutate.
     */
    public StyleHelper setImageViewsDrawableTintColor(@ColorInt int color, @NonNull ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                setSingleDrawableTintColor(color, imageView.getDrawable());
            }
        }
        return this;
    }

    public StyleHelper setTextViewsDrawablesTintColor(@ColorInt int color, @NonNull TextView... textViews) {
        return setTextViewsDrawablesTintColor(new DrawableDirectionColor(color), textViews);
    }

    /**
     * Each non-null compound drawable is mutated before tinting so other holders of the same
     * drawable state keep their look. The four drawables are then set back so the view holds the
     * mutated instances. A slot whose color is 0 is still mutated and set back, but left untinted.
     */
    public StyleHelper setTextViewsDrawablesTintColor(@NonNull DrawableDirectionColor drawableColor, @NonNull TextView... textViews) {
        for (TextView textView : textViews) {
            Drawable[] drawables = textView.getCompoundDrawablesRelative();
            for (int i = DrawableDirectionColor.LEFT; i <= DrawableDirectionColor.BOTTOM; i++) {
                if (drawables[i] != null) {
                    drawables[i] = drawables[i].mutate();
                }
                setSingleDrawableTintColor(drawableColor.getColor(i), drawables[i]);
            }
            textView.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        return this;
    }

    /**
     * On a cache hit, a new drawable is made from the cached template's ConstantState and carries
     * its tint. On a miss, or when caching is off, the resource is loaded, mutated and tinted with
     * the primary color at the given alpha.
     */
    @NonNull
    public Drawable createAlphaDrawable(@DrawableRes int id, float alpha, boolean useCache) {
        Drawable drawable = null;
        if (useCache) {
            Drawable cached = alphaDrawables.get(id);
            Drawable.ConstantState state = cached != null ? cached.getConstantState() : null;
            drawable = state != null ? state.newDrawable() : null;
        }
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(BaseApplication.getInstance().getApplication(), id);
            if (drawable != null) {
                drawable = drawable.mutate();
            }
            int color = StyleHelper.getInstance().setColorAlpha(StyleHelper.getInstance().getPrimaryColor(), alpha);
            StyleHelper.getInstance().setSingleDrawableTintColor(color, drawable);
        }
        // A drawable built from the cache replaces the template under the same id. A null
        // drawable, from a missing resource, is returned uncached despite @NonNull.
        if(useCache && drawable != null) {
            alphaDrawables.put(id, drawable);
        }

        return drawable;
    }
}
