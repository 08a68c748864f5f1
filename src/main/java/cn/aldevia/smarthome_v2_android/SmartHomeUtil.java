/*
 * Static helpers that read the application-wide smart home config. One resolves a drawable name to
 * a resource id through the config adapter. The other removes an ImageView's tint when device
 * cards are set to use simulated icons.
 */
package cn.aldevia.smarthome_v2_android;

import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SmartHomeUtil {

    public static int getDrawableResId(@NonNull String drawableResName) {
        return SmartHomeApplication.getSmartHomeConfig().getConfigAdapter().getResourceId(drawableResName);
    }

    public static void checkDeviceSimulatedIconWithClearTint(@Nullable ImageView imageView) {
        StyleResourceConfig config = SmartHomeApplication.getSmartHomeConfig().getStyleResourceConfig();
        // setImageTintList exists only from API 21 (Lollipop), so the SDK check guards older
        // devices; a null view is skipped without error.
        if (config.isDeviceCardUsingSimulatedIcon() && imageView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(null);
        }
    }

}
