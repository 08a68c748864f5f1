/*
 * Static helpers that read the intercom config. One compares the app project name; the other two
 * resolve a resource tag to an id through the config's adapter.
 */
package cn.aldevia.intercom;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class IntercomCommonUtil {

    public static boolean isBusinessModule() {
        // TextUtils.equals accepts null, so a null project name simply yields false.
        return TextUtils.equals(IntercomApplication.getIntercomConfig().getAppProjectName(), "APP_PROJECT_BUSINESS");
    }

    /**
     * @param tag               资源文件标签
     * @return  资源文件id，由{@link IntercomApplication}配置中的适配器返回
     */
    public static int getLayoutId(@NonNull String tag) {
        // Both tag lookups make the same adapter call; with OwnerIntercomAdapter an unknown tag
        // yields 0.
        return IntercomApplication.getIntercomConfig().getConfigAdapter().getResourceId(tag);
    }

    /**
     * @param tag               资源文件标签
     * @return 标签对应的资源id，由{@link IntercomApplication}配置中的适配器返回
     */
    public static int getResId(@NonNull String tag) {
        return IntercomApplication.getIntercomConfig().getConfigAdapter().getResourceId(tag);
    }
}
