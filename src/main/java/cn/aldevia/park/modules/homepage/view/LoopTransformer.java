/*
 * Shrinks ViewPager pages as they move away from the centre. The scale runs linearly from 1.0 at
 * position 0 down to 0.9 at ±1 and beyond.
 */
package cn.aldevia.park.modules.homepage.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LoopTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        position = position < -1 ? -1 : position;
        position = position > 1 ? 1 : position;

        // Turns distance from the centre into closeness. For example, position -0.25 gives 0.75,
        // and the scale becomes 0.9 + 0.075 = 0.975.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = 0.1f;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
