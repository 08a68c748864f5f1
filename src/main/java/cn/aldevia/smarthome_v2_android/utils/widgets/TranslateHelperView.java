package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Transparent spacer used as a list header or footer.
 */
public class TranslateHelperView {

    private TranslateHelperView() {
    }

    /**
     * @param width  width in px, or a ViewGroup.LayoutParams constant
     * @param height height in px, or a ViewGroup.LayoutParams constant
     */
    @NonNull
    public static View getView(@NonNull Context context, int width, int height) {
        View view = new View(context);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
