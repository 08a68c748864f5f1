/*
 * Looks up the message module's configuration through MessageAppDelegate to tell which app project
 * is running and to resolve resource ids by tag through the configured adapter.
 */
package cn.aldevia.message.utils;

import androidx.annotation.NonNull;

import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.sdk.common.StringUtil;

/**
 * 消息工具类
 */
public class MessageCommonUtil {

    /**
     * 判断是否是商业版本
     */
    public static boolean isBusiness(){

        // True only when the configured project name equals this fixed constant; isOwner works the
        // same way with its own constant.
        return StringUtil.equals("APP_PROJECT_BUSINESS",MessageAppDelegate.getMessageConfig().getAppProjectName());
    }

    /**
     * 判断是否是业主版本
     */
    public static boolean isOwner(){

        return StringUtil.equals("APP_PROJECT_OWNER",MessageAppDelegate.getMessageConfig().getAppProjectName());
    }


    /**
     * getLayoutId and getResourceId make the same adapter call, so a layout tag and any other
     * resource tag resolve the same way.
     */
    public static int getLayoutId(@NonNull String tag){

        return MessageAppDelegate.getMessageConfig().getConfigAdapter().getResourceId(tag);

    }

    public static int getResourceId(@NonNull String tag){

        return MessageAppDelegate.getMessageConfig().getConfigAdapter().getResourceId(tag);
    }
}
