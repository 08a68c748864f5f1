/*
 * Static helpers that read the mine module's config from MineApplication: a project name check,
 * resource ids by tag through the config adapter, and flag tests for identity verification and
 * house mode.
 */
package cn.aldevia.mine.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.MineConfig;

public class MineCommonUtil {

    public static boolean isBusinessModule() {
        // TextUtils.equals treats two nulls as equal, but a null project name never matches this
        // constant, so the result is false.
        return TextUtils.equals(MineApplication.getMineConfig().getAppProjectName(), "APP_PROJECT_BUSINESS");
    }

    /**
     * @param tag 资源文件标签
     * @return 资源文件id，由{@link MineApplication}配置中的适配器返回
     */
    public static int getLayoutId(@NonNull String tag) {
        // Same lookup as getResId; both pass the tag to the adapter's getResourceId.
        return MineApplication.getMineConfig().getConfigAdapter().getResourceId(tag);
    }

    /**
     * @param tag 资源文件标签
     * @return 标签对应的资源id，由{@link MineApplication}配置中的适配器返回
     */
    public static int getResId(@NonNull String tag) {
        return MineApplication.getMineConfig().getConfigAdapter().getResourceId(tag);
    }

    /**
     * 是否开启实名认证（未配置隐藏实名认证入口）
     */
    public static boolean isIdentifyEnabled() {
        return !CommonUtil.containsFlag(MineApplication.getMineConfig().getIdentifyFlag(),
                MineConfig.Builder.FLAG_IDENTIFY_HIDE_VERIFY_ENTRANCE);
    }

    /**
     * 是否为房屋安装模式
     */
    public static boolean isInstallMOde() {
        return CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(),
                MineConfig.Builder.FLAG_HOUSE_MODE_INSTALL);
    }
}
