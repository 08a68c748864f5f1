/*
 * Describes one selectable login option, made of a platform key, an icon resource, a label and two
 * display flags, and builds default options from a list of platform keys. createDefaultLoginWay
 * maps each known key to a built-in icon and string resource, resolves the label text through
 * CommonUtil, and skips any key it does not recognise.
 */
package cn.aldevia.login.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.login.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式数据结构
 */

public class LoginWay {

    public static final String PLATFORM_SMS = "PLATFORM_SMS";
    public static final String PLATFORM_WECHAT = "PLATFORM_WECHAT";
    public static final String PLATFORM_QQ = "PLATFORM_QQ";
    public static final String PLATFORM_ALIPAY = "PLATFORM_ALIPAY";

    /**
     * SOURCE retention means the annotation is dropped after compilation. It only lets lint flag
     * other strings, and nothing checks the value at runtime.
     */
    @StringDef({PLATFORM_WECHAT, PLATFORM_QQ, PLATFORM_SMS, PLATFORM_ALIPAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface
    LoginWayPlatforms {

    }

    /**
     * Holds one of the PLATFORM_ keys, and createDefaultLoginWay switches on the same keys.
     */
    public String platform;
    public int drawRes;
    public String name;
    /**
     * 是否使用预定义的样式（图形居左，文字居右）
     */
    public boolean usingStyle;
    /**
     * 显示平台名字，如“微信登录”、“QQ登录”
     */
    public boolean showPlatformName;

    public LoginWay(@NonNull String platform, int drawRes, @NonNull String name) {
        // Defaults to the predefined style with the platform name hidden.
        this(platform, drawRes, name, true, false);
    }

    public LoginWay(@LoginWayPlatforms String platform, int drawRes, String name, boolean usingStyle, boolean
            showPlatformName) {
        this.platform = platform;
        this.drawRes = drawRes;
        this.name = name;
        this.usingStyle = usingStyle;
        this.showPlatformName = showPlatformName;
    }

    /**
     * 创建默认LoginWay样式
     *
     * @param showPlatformName 是否显示平台名称
     * @param platforms        平台列表
     */
    @Nullable
    public static List<LoginWay> createDefaultLoginWay(boolean showPlatformName, @Nullable @LoginWayPlatforms String...
            platforms) {
        // Stays null when platforms is null, so callers must handle a null return. An empty array
        // gives an empty list.
        List<LoginWay> loginWays = null;
        if (platforms != null) {
            loginWays = new ArrayList<>();
            for (String s : platforms) {
                int iconRes = 0;
                int desRes = 0;
                // Java throws NullPointerException when a String switch gets a null value, so a
                // null element here throws.
                switch (s) {
                    case LoginWay.PLATFORM_WECHAT:
                        iconRes = R.drawable.img_wecha_nor;
                        desRes = R.string.login_way_wechat;
                        break;
                    case LoginWay.PLATFORM_QQ:
                        iconRes = R.drawable.img_qq_nor;
                        desRes = R.string.login_way_qq;
                        break;
                    case LoginWay.PLATFORM_SMS:
                        iconRes = R.drawable.img_phone_nor;
                        desRes = R.string.login_way_sms;
                        break;
                    case LoginWay.PLATFORM_ALIPAY:
                        iconRes = R.drawable.img_alipay_nor;
                        desRes = R.string.login_way_alipay;
                        break;
                    default:
                }
                // An unknown key leaves both resources at 0 and is skipped. For example, the keys
                // PLATFORM_QQ and OTHER yield a single QQ entry.
                if (iconRes != 0 && desRes != 0) {
                    // usingStyle is always true here, and only showPlatformName comes from the
                    // caller.
                    loginWays.add(new LoginWay(s, iconRes, CommonUtil.getString(desRes), true, showPlatformName));
                }
            }
        }
        return loginWays;
    }
}
