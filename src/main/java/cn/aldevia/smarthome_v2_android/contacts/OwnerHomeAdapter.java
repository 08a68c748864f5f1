/*
 * Supplies the resource ids, JSON config file names, product display rules and native device pages
 * through SmartHomeAdapterContract. Callers ask it for values by string keys, tags and category
 * ids instead of referring to resources directly. The constructor builds a fixed list of scene
 * name and icon pairs once, and getSceneDrawableResPairs hands that same list out. Lookups that
 * match nothing return 0, an empty string or null rather than throwing.
 */
package cn.aldevia.smarthome_v2_android.contacts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.constants.CategoryId;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.AirConditionDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.CurtainDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.FloorHeatDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.FreshDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.GatewayDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.LightDetailFragment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OwnerHomeAdapter implements SmartHomeAdapterContract {
    /**
     * Holds 15 pairs, each keyed by a string resource id with a drawable resource id as its value.
     * The capacity of 16 leaves room for all of them.
     */
    private final List<Map.Entry<Integer,Integer>> zensunSceneDrawablePairs = new ArrayList<>(16);

    /**
     * The two arrays are paired by position, so they must keep the same order and length. The loop
     * runs to drawables.length: an extra name is ignored, and an extra drawable makes
     * sceneNames[i] throw ArrayIndexOutOfBoundsException.
     */
    public OwnerHomeAdapter(){
        int[] drawables = new int[]{
                R.drawable.ic_manual_scene_wake,
                R.drawable.ic_manual_scene_sleep,
                R.drawable.ic_manual_scene_back,
                R.drawable.ic_manual_scene_leave,
                R.drawable.ic_manual_leisure,
                R.drawable.ic_manual_fit,
                R.drawable.ic_manual_sport,
                R.drawable.ic_manual_walk,
                R.drawable.ic_manual_light_on,
                R.drawable.ic_manual_light_off,
                R.drawable.ic_manual_music,
                R.drawable.ic_manual_shower,
                R.drawable.ic_manual_rice,
                R.drawable.ic_manual_birthday,
                R.drawable.ic_manual_business,
        };
        int[] sceneNames = new int[]{
                R.string.scene_icon_name_get_up,
                R.string.scene_icon_name_sleep,
                R.string.scene_icon_name__back_home,
                R.string.scene_icon_name_leave_home,
                R.string.scene_icon_name_leisure,
                R.string.scene_icon_name_fit,
                R.string.scene_icon_name_sport,
                R.string.scene_icon_name_walk,
                R.string.scene_icon_name_turn_light_on,
                R.string.scene_icon_name_turn_light_off,
                R.string.scene_icon_name_music,
                R.string.scene_icon_name_shower,
                R.string.scene_icon_name_eat,
                R.string.scene_icon_name_birthday,
                R.string.scene_icon_name_business,
        };
        for (int i = 0; i < drawables.length; i++) {
            // For example, index 0 pairs scene_icon_name_get_up with ic_manual_scene_wake.
            Map.Entry<Integer,Integer> map = new AbstractMap.SimpleEntry<>(sceneNames[i],drawables[i]);
            zensunSceneDrawablePairs.add(map);
        }
    }

    /**
     * Several keys can share one resource, for example the trigger-time and limit-time keys both
     * give ic_condition_time. Keys must match exactly, including "RES_ICON_SCENE_TRIGGER_DEIVCE"
     * as spelled. An unknown key falls through the empty default and returns 0, which callers must
     * treat as no resource.
     */
    @Override
    public int getResourceId(@NonNull String resourceKey) {
        switch (resourceKey) {
            case "RES_ICON_SCENE_TRIGGER_TIME":
            case "RES_ICON_SCENE_LIMIT_TIME":
                return R.drawable.ic_condition_time;
            case "RES_ICON_SCENE_TRIGGER_DEIVCE":
            case "RES_ICON_SCENE_LIMIT_DEVICE":
            case "RES_ICON_SCENE_ACTION_DEVICE":
                return R.drawable.ic_condition_device;
            case "RES_ICON_SCENE_TRIGGER_WEATHER_METE":
            case "RES_ICON_SCENE_LIMIT_WEATHER_METE":
                return R.drawable.ic_weather_mete;
            case "RES_ICON_SCENE_ACTION":
                return R.drawable.ic_scene_action;
            case "RES_ICON_SCENE_PUSH":
                return R.drawable.ic_mesagge_push;
            case "RES_ICON_SCENE_EXECUTE_SUCCESS":
                return R.drawable.ic_round_selected;
            case "RES_ICON_TAB_INDICATOR_HOME_MAIN":
                return R.drawable.shape_tab_indicatior_white_corner;
            case "RES_ICON_TAB_INDICATOR_MESSAGE_CENTER":
                return R.drawable.shape_tab_indicatior_primary_corner;
            case "RES_ICON_HOUSE_ROLE_OWNER":
                return R.drawable.icon_owner_small;
            case "RES_ICON_HOUSE_ROLE_RELATIVE":
                return R.drawable.icon_family_samll;
            case "RES_ICON_HOUSE_ROLE_TENANT":
                return R.drawable.icon_tenants_small;
            case "RES_ICON_HOME_TRANSFER":
                return R.drawable.icon_transfer_nor;
            case "RES_ICON_HOME_QUIT":
                return R.drawable.icon_quit_nor;
            case "RES_ICON_HOME_NO_DEVICE_PERMISSION":
                return R.drawable.img_permissions_nor;
            case "RES_ICON_ROUND_SELECTED":
                return R.drawable.ic_round_selected;
            case "RES_ICON_LOADING":
                return R.drawable.ic_loading;
            case "RES_IMG_HOME_NO_MEMBERS":
            case "RES_IMG_HOME_NO_ROOM":
            case "RES_IMG_HOME_NO_SCENE":
            case "RES_IMG_HOME_NO_MORE_SCENE":
            case "RES_IMG_HOME_NO_ROOM_DEVICE":
            case "RES_IMG_HOME_NO_AVAILABLE_DEVICE":
                return R.drawable.img_common_empty;
            case "RES_IMG_HOME_LOAD_FAILED":
                return R.drawable.img_common_error;
            case "RES_IMG_BG_NO_HOME":
                return R.drawable.ic_no_house_bg;
            case "RES_IMG_BG_HOME_PAGE_TOP":
                return R.drawable.home_top_bg;
            // The RES_COLOR keys return color resource ids, not drawables, so callers must resolve
            // them as colors.
            case "RES_COLOR_HOME_SCENE_TINT":
                return R.color.color_333333;
            case "RES_COLOR_TAB_INDICATOR_HOME_MAIN":
                return R.color.color_FFFFFF;
            case "RES_COLOR_TAB_TEXT_HOME_MAIN":
                return R.color.color_FFFFFF;
            case "RES_COLOR_TAB_BACKGROUND_HOME_MAIN":
                return R.color.color_40000000;
            case "RES_COLOR_FILTER_DEVICE_TEXT":
                return R.color.color_FFFFFF;
            case "RES_COLOR_TAB_TINT_ICON_HOME_MAIN":
                return R.color.color_FFFFFF;
            default:
        }
        return 0;
    }

    @NonNull
    @Override
    public List<Map.Entry<Integer,Integer>> getSceneDrawableResPairs() {
        // Returns the internal list itself, so any change a caller makes is seen by every later
        // caller.
        return zensunSceneDrawablePairs;
    }

    @NonNull
    @Override
    public String getProductConfigJsonFileName(@NonNull String tag) {
        switch (tag) {
            case "JSON_CONFIG_CATEGORY":
                return "zensun_category.json";
            case "JSON_CONFIG_PRODUCT":
                // the test corp uses its own product list
                return
                        SmartHomeApplication.getSmartHomeConfig().getCorpId().equals("TEST_CORP_ID_PLACEHOLDER") ?
                                "zensun_test_product.json" :
                                "zensun_formal_product.json";
            case "JSON_CONFIG_RULE":
                return "zensun_rules.json";
            default:
                return "";
        }
    }

    @Override
    public boolean isDisallowShowOnProductCategory(@Nullable String productId) {
        return productId == null;
    }

    @Override
    public boolean isDisallowDeleteProductDevice(@Nullable String productId) {
        return false;
    }

    @Override
    public boolean isDisallowShowOnSceneConditions(@Nullable String productId, @Nullable String categoryId) {
        return false;
    }

    @Override
    public Class getDevicePageByCategoryId(@NonNull String categoryId) {
        Class clazz = null;
        switch(categoryId) {
            case CategoryId.AIR_CONDITION:
                clazz = AirConditionDetailFragment.class;
                break;
            case "fresh_air_panel":
            case CategoryId.FRESH_AIR_CONTROL:
                clazz = FreshDetailFragment.class;
                break;
            case CategoryId.FLOOR_HEATING_CONTROLLER:
                clazz = FloorHeatDetailFragment.class;
                break;
            case CategoryId.SMART_LIGHT:
                clazz = LightDetailFragment.class;
                break;
            case CategoryId.CURTAIN:
                clazz = CurtainDetailFragment.class;
                break;
            case CategoryId.GATEWAY:
                clazz = GatewayDetailFragment.class;
                break;
            default:
        }
        return clazz;
    }
}
