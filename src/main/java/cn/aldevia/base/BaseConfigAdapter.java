/*
 * Default config adapter that resolves no resource tags: getResourceId returns 0 for every tag, so
 * getResourceAsColor always falls back to its default colour. Subclasses override getResourceId to
 * map tags to real ids, and the colour and drawable helpers then resolve them.
 */
package cn.aldevia.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.CommonUtil;

public class BaseConfigAdapter implements IBaseConfigAdapterContract {

    @Override
    public int getResourceId(@NonNull String resTag) {
        return 0;
    }

    public int getResourceAsColor(@NonNull String resTag, int defaultColor) {
        int resId = getResourceId(resTag);
        // An id of 0 means no mapping, so the default is returned; for example, an unmapped tag
        // passed to the transparent variant returns Color.TRANSPARENT.
        return resId != 0 ? CommonUtil.getColor(resId) : defaultColor;
    }

    public int getResourceAsColorWithDefaultTranparent(@NonNull String resTag) {
        return getResourceAsColor(resTag, Color.TRANSPARENT);
    }

    @Nullable
    public Drawable getResourceAsDrawable(@NonNull String resTag) {
        int resId = getResourceId(resTag);
        return CommonUtil.getDrawable(resId);
    }

}
