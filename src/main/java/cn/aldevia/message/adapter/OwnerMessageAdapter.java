/*
 * Resolves the string tags from MessageConstants to Android resource ids for layouts, drawables,
 * colors and a string, so shared screens can request resources by tag through
 * MessageAdapterContract. Lookup is a single switch with no state kept between calls.
 */
package cn.aldevia.message.adapter;

import androidx.annotation.NonNull;

import cn.aldevia.message.R;
import cn.aldevia.message.constants.MessageConstants;
import cn.aldevia.message.contract.MessageAdapterContract;

import java.util.Arrays;
import java.util.List;

public class OwnerMessageAdapter implements MessageAdapterContract {

    /**
     * 使用本地连接服务的项目
     */
    private final List<String> LOCAL_CONNECTION_PROJECTS = Arrays.asList(
            "65a3a176b6ab8c3d57cce31038e78ba2",
            "3d39f7990752c999fb8cb0900e167c3f",
            "594d2c3c69504731761889709534a873",
            "2674b41704951fad579259fe5d473235"
    );

    @Override
    public int getResourceId(@NonNull String tag) {
        // Case labels must be compile-time constants with distinct values, so two tags that shared
        // a value would not compile.
        switch (tag) {
            case MessageConstants.LAYOUT_ITEM_DEVICE_ALARM :
                return R.layout.item_device_alarm;
            case MessageConstants.LAYOUT_FRAGMENT_MESSAGE_CENTER :
                return R.layout.fragment_message_center;
            case MessageConstants.LAYOUT_ITEM_MESSAGE_CENTER :
                return R.layout.item_message_center;
            case MessageConstants.LAYOUT_ACTIVITY_SOCIAL_SERVICE_DETAIL :
                return R.layout.activity_social_service_detail;
            case MessageConstants.LAYOUT_MESSAGE_LIST :
                return R.layout.layout_message_list;
            case MessageConstants.LAYOUT_ITEM_SOCIAL_SERVICE :
                return R.layout.item_social_service;

            case MessageConstants.DRAWABLE_JUMP_N :
                return R.drawable.icon_jump_n;
            case MessageConstants.DRAWABLE_COMMUNITY_NOR :
                return R.drawable.icon_community_nor;
            case MessageConstants.DRAWABLE_MSN_NOR :
                return R.drawable.icon_msn_nor;
            // Both color cases return color resource ids, not color values; callers still have to
            // resolve them.
            case MessageConstants.RES_COLOR_SCENE_EXECUTE_SUCCESS:
                return R.color.color_2DBE76;
            case MessageConstants.RES_COLOR_SCENE_EXECUTE_FAIL:
                return R.color.color_F65050;
            case MessageConstants.STRING_SOCIAL_DETAIL:
                return R.string.all_services;
            // Any tag without a case, including tags not defined in MessageConstants, yields 0,
            // and Android never assigns 0 as a valid resource id.
            default :
                return 0;
        }
    }
}
