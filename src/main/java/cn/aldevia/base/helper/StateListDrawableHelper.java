/*
 * Builds a StateListDrawable one entry at a time through short-lived DrawableTransaction builders.
 * beginTransaction returns a builder tied to this helper, and the caller adds state flags, picks a
 * drawable by resource or instance and optionally sets a tint. endTransaction then resolves the
 * drawable, adds it under those states to the helper's shared StateListDrawable and returns the
 * helper for the next transaction. createDrawable returns that same StateListDrawable every time,
 * so entries added after it is fetched still change it. StateListDrawable uses the first entry
 * whose states match, so specific transactions must be ended before general ones.
 */
package cn.aldevia.base.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class StateListDrawableHelper {
    /**
     * This is the shared target of every transaction; it is package-visible so DrawableTransaction
     * can reach it through drawableHelper.
     */
    StateListDrawable stateListDrawable = new StateListDrawable();

    public static class DrawableTransaction {
        private List<Integer> stateList = new ArrayList<>();
        private Drawable drawable;
        private int drawableRes;
        private int colorTint;
        private StateListDrawableHelper drawableHelper;

        private DrawableTransaction(@NonNull StateListDrawableHelper helper) {
            this.drawableHelper = helper;
        }

        public DrawableTransaction addEnabledState(boolean enable) {
            // A negated attribute id means the state must be absent; for example
            // addEnabledState(false) matches only disabled views.
            stateList.add(enable ? android.R.attr.state_enabled : -android.R.attr.state_enabled);
            return this;
        }

        public DrawableTransaction addSelectedState(boolean selected) {
            stateList.add(selected ? android.R.attr.state_selected : -android.R.attr.state_selected);
            return this;
        }

        public DrawableTransaction addCheckedState(boolean checked) {
            stateList.add(checked ? android.R.attr.state_checked : -android.R.attr.state_checked);
            return this;
        }

        public DrawableTransaction setDrawable(@DrawableRes int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public DrawableTransaction setDrawable(@NonNull Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public DrawableTransaction setColorTintRes(@ColorRes int colorRes) {
            this.colorTint = CommonUtil.getColor(colorRes);
            return this;
        }

        public DrawableTransaction setColorTint(@ColorInt int color) {
            this.colorTint = color;
            return this;
        }

        public StateListDrawableHelper endTransaction() {
            int[] states = new int[stateList.size()];
            for (int i = 0; i < stateList.size(); i++) {
                states[i] = stateList.get(i);
            }
            // A resource id, when set, wins over a Drawable given to setDrawable, because it
            // overwrites the drawable field here.
            if (drawableRes != 0) {
                drawable = ContextCompat.getDrawable(BaseApplication.getInstance().getApplication(), drawableRes);
            }
            // With neither a drawable nor a resource set, nothing is added and the helper comes
            // back unchanged.
            if (drawable != null) {
                // A tint of 0 means no tint, so a fully transparent black tint can't be requested.
                if (colorTint != 0) {
                    // mutate() gives this drawable its own state, so the tint does not spread to
                    // other drawables loaded from the same resource.
                    drawable = drawable.mutate();
                    DrawableCompat.setTint(drawable, colorTint);
                }
                drawableHelper.stateListDrawable.addState(states, drawable);
            }
            return drawableHelper;
        }
    }

    @NonNull
    public DrawableTransaction beginTransaction() {
        return new DrawableTransaction(this);
    }

    public StateListDrawable createDrawable() {
        return stateListDrawable;
    }


}
