/*
 * Builds GradientDrawable shapes and layers them into a LayerDrawable that looks like a soft drop
 * shadow. createShadowDrawable stacks five translucent copies of the shadow color, faintest first,
 * then an opaque cover layer on top. Each shadow copy gets a small padding Rect from
 * createShadowPadding, written into the private mPadding field of GradientDrawable by reflection.
 * LayerDrawable by default insets each layer by the padding of the layers beneath it, so the
 * copies step inward and the cover ends up offset from the outer edge. The helper holds no fields
 * and is a lazily created singleton.
 */
package cn.aldevia.base.helper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * Description: 快速创建阴影图
 */
public class ShadowDrawableHelper {
    public static final int SHADOW_DIRECTION_NONE = 0;
    /**
     * 沿view左边和底部形成阴影
     */
    public static final int SHADOW_DIRECTION_LEFT_BOTTOM = 9;
    /**
     * 沿view左边和顶部形成阴影
     */
    public static final int SHADOW_DIRECTION_LEFT_TOP = 5;

    /**
     * 沿view右边和顶部形成阴影
     */
    public static final int SHADOW_DIRECTION_RIGHT_TOP = 6;

    /**
     * 沿view右边和底部形成阴影
     */
    public static final int SHADOW_DIRECTION_RIGHT_BOTTOM = 10;
    /**
     * 设置view左边形成阴影
     */
    public static final int LEFT = 1;

    /**
     * 设置view顶部形成阴影
     */
    public static final int TOP = 4;

    /**
     * 设置view右边形成阴影
     */
    public static final int RIGHT = 2;

    /**
     * 设置view底部形成阴影
     */
    public static final int BOTTOM = 8;

    /**
     * These hold only an alpha byte and are ORed with an alpha-free RGB color, giving opacities
     * from 0x25 (about 15%) down to 0x0D (about 5%).
     */
    public static final int TRANSPARENT_LEVEL_1 = 0x25000000;
    public static final int TRANSPARENT_LEVEL_2 = 0x20000000;
    public static final int TRANSPARENT_LEVEL_3 = 0x15000000;
    public static final int TRANSPARENT_LEVEL_4 = 0x10000000;
    public static final int TRANSPARENT_LEVEL_5 = 0x0D000000;
    /**
     * Ordered faintest to strongest: layer 0 is the outermost, faintest ring, and each later layer
     * is drawn on top, inset further and darker, up to the cover.
     */
    public static final int[] TRANSPARENT_LEVEL_ARRAY = new int[]{TRANSPARENT_LEVEL_5, TRANSPARENT_LEVEL_4, TRANSPARENT_LEVEL_3, TRANSPARENT_LEVEL_2, TRANSPARENT_LEVEL_1};
    /**
     * Computed once when the class initializes and used as the corner radius of every layer that
     * createShadowDrawable builds.
     */
    public static final float DEFAULT_RADIUS = CommonUtil.getDimenAsDp(R.dimen.dp_10);

    /**
     * Holder is loaded only on the first call, so the instance is created lazily, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static ShadowDrawableHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final ShadowDrawableHelper INSTANCE = new ShadowDrawableHelper();
    }

    private ShadowDrawableHelper() {
    }

    @IntDef({SHADOW_DIRECTION_LEFT_BOTTOM, SHADOW_DIRECTION_LEFT_TOP, SHADOW_DIRECTION_RIGHT_BOTTOM, SHADOW_DIRECTION_RIGHT_TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadownDirection {

    }

    @NonNull
    public LayerDrawable createShadowDrawable(boolean isOval, @ColorInt int shadowColor, @ColorInt int coverColor) {
        // Strips the caller's alpha so the fixed levels decide opacity; for example 0x80FF0000
        // becomes 0x00FF0000, which ORed with 0x25000000 gives 0x25FF0000.
        int pureShadowColor = clearColorAlpha(shadowColor);
        int shape = isOval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        // There is one extra slot for the cover, which must be last so that it draws above all the
        // shadow layers.
        Drawable[] drawLayers = new Drawable[TRANSPARENT_LEVEL_ARRAY.length + 1];
        for (int i = 0; i < TRANSPARENT_LEVEL_ARRAY.length; i++) {
            // The method takes no direction, so every shadow layer uses
            // SHADOW_DIRECTION_RIGHT_BOTTOM with padding (1,1,2,2); across five layers the cover
            // is inset 5 px at left and top and 10 px at right and bottom.
            GradientDrawable drawable = createShapeDrawable(shape, SHADOW_DIRECTION_RIGHT_BOTTOM, DEFAULT_RADIUS);
            int transparentShadow = TRANSPARENT_LEVEL_ARRAY[i] | pureShadowColor;
            drawable.setColor(transparentShadow);
            drawLayers[i] = drawable;
        }
        // The cover gets no padding, so it adds no inset of its own.
        GradientDrawable drawable = createShapeDrawable(shape, SHADOW_DIRECTION_NONE, DEFAULT_RADIUS);
        drawable.setColor(coverColor);
        drawLayers[drawLayers.length - 1] = drawable;
        return new LayerDrawable(drawLayers);
    }

    /**
     * Applies one radius to all four corners, then, unless shadowDirection is
     * SHADOW_DIRECTION_NONE, replaces the drawable's padding with the Rect from
     * createShadowPadding.
     */
    @NonNull
    public GradientDrawable createShapeDrawable(int shape, @ShadownDirection int shadowDirection, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(radiusPx);
        if (shadowDirection != SHADOW_DIRECTION_NONE) {
            // mPadding is a private framework field, so it is set by reflection; if it can't be
            // found or written, the exception is swallowed and the drawable keeps its default
            // padding, losing the inset instead of failing.
            try {
                Field field = drawable.getClass().getDeclaredField("mPadding");
                field.setAccessible(true);
                Rect padding = createShadowPadding(shadowDirection);
                field.set(drawable, padding);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        return drawable;
    }

    /**
     * radiusPx, when given, needs at least four entries ordered top-left, bottom-left, top-right,
     * bottom-right; fewer throw ArrayIndexOutOfBoundsException, and null leaves every corner
     * square.
     */
    @NonNull
    public GradientDrawable createShapeDrawable(int shape, @ShadownDirection int shadowDirection, @Nullable float[] radiusPx) {
        float[] cornerRadius = new float[8];
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (radiusPx != null) {
            // setCornerRadii wants x/y pairs clockwise from top-left, so input index 0 fills
            // top-left, 2 top-right, 3 bottom-right and 1 bottom-left, each radius serving both
            // axes.
            cornerRadius[0] = radiusPx[0];
            cornerRadius[1] = radiusPx[0];

            cornerRadius[2] = radiusPx[2];
            cornerRadius[3] = radiusPx[2];

            cornerRadius[4] = radiusPx[3];
            cornerRadius[5] = radiusPx[3];

            cornerRadius[6] = radiusPx[1];
            cornerRadius[7] = radiusPx[1];
        }
        drawable.setCornerRadii(cornerRadius);
        if (shadowDirection != SHADOW_DIRECTION_NONE) {
            try {
                Field field = drawable.getClass().getDeclaredField("mPadding");
                field.setAccessible(true);
                Rect padding = createShadowPadding(shadowDirection);
                field.set(drawable, padding);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        return drawable;
    }

    /**
     * Uses the same corner mapping as the overload above, but the caller supplies the padding Rect
     * directly; null skips the reflective write.
     */
    @NonNull
    public GradientDrawable createShapeDrawable(int shape, @Nullable Rect padding, @Nullable float[] radiusPx) {
        float[] cornerRadius = new float[8];
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (radiusPx != null) {
            cornerRadius[0] = radiusPx[0];
            cornerRadius[1] = radiusPx[0];

            cornerRadius[2] = radiusPx[2];
            cornerRadius[3] = radiusPx[2];

            cornerRadius[4] = radiusPx[3];
            cornerRadius[5] = radiusPx[3];

            cornerRadius[6] = radiusPx[1];
            cornerRadius[7] = radiusPx[1];
        }
        drawable.setCornerRadii(cornerRadius);
        if (padding != null) {
            try {
                Field field = drawable.getClass().getDeclaredField("mPadding");
                field.setAccessible(true);
                field.set(drawable, padding);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        return drawable;
    }

    /**
     * 定义形成阴影的边
     *
     * @param direction 阴影方向，由LEFT、TOP、RIGHT、BOTTOM组合而成
     * @return 作为阴影边距的Rect对象
     */
    @NonNull
    public Rect createShadowPadding(int direction) {
        // Every side starts at 1 and each side flagged in direction gets one more; for example
        // SHADOW_DIRECTION_LEFT_BOTTOM (9 = LEFT|BOTTOM) yields left 2, top 1, right 1, bottom 2.
        Rect rect = new Rect(1, 1, 1, 1);
        if ((direction & LEFT) != 0) {
            rect.left++;
        }

        // Masking with a single bit yields 0 or that bit's value, and RIGHT, TOP and BOTTOM are
        // all above 1, so the > 1 test acts like != 0 here.
        if ((direction & RIGHT) > 1) {
            rect.right++;
        }

        if ((direction & TOP) > 1) {
            rect.top++;
        }

        if ((direction & BOTTOM) > 1) {
            rect.bottom++;
        }
        return rect;
    }

    /**
     * Keeps only the RGB bits, so the result has zero alpha and can be ORed with any alpha byte.
     */
    public int clearColorAlpha(@ColorInt int color) {
        return 0x00FFFFFF & color;
    }

}
