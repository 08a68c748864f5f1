/*
 * Static helpers that write a bitmap to a PNG file, convert between pixels, sp and dp using the
 * system display metrics, and tint a drawable gray.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * 描述：当需要bit图的时候可以直接调用
 * <p>
 */
public final class DisplayUtils2 {
    public static void saveBitmap(Bitmap bm, String path, String fileName) throws IOException {
        File f = new File(path, fileName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = new FileOutputStream(f);
        //90为压缩质量，PNG格式会忽略该值
        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
        Log.i("TAG", "已经保存");
    }
    /**像素到SP的转换*/
    public static float pxToSp(float value) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (value / fontScale);
    }
    /**SP到像素的转换*/
    public static int spToPx(float sp) {
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10sp at scale
        // 2.75 gives 28.0, cast to 28.
        return (int) (sp * scale + 0.5f);
    }
    /**dp到像素的转换*/
    public static int dpToPxRounded(int dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds instead of truncating: 3dp at density 1.5 gives 4.5, which Math.round turns into
        // 5.
        return Math.round(dp * scale);
    }
    //染灰色
    public static void tintGray(Context context, Drawable drawable) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the gray filter does not spread to
            // other drawables loaded from the same resource.
            drawable.mutate();
            int gray = ContextCompat.getColor(context, android.R.color.darker_gray);
            drawable.setColorFilter(gray, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static float pxToDp(float value) {
        // densityDpi divided by the 160 dpi baseline gives the dp scale; at 480 dpi, 90px becomes
        // 30dp.
        float fontScale = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f;
        return (value/fontScale);
    }
    public static int dpToPx(int dp) {
        // The cast truncates the float from applyDimension, unlike dpToPxRounded: 3dp at density
        // 1.5 gives 4 here.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,Resources.getSystem().getDisplayMetrics());
    }

}
