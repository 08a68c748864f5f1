/*
 * Maps string tags and service names to this app's layout, drawable and string resources, and
 * answers a few fixed home-page settings through HomePageAdapterContract. Most answers are
 * constants chosen by a switch or by equality tests, so the class keeps no state that changes. The
 * two exceptions are getServiceIcon, which compares against localized strings from the application
 * context, and isHomeDeviceNeedLocalConnection, which checks a house's project id against a fixed
 * list.
 */
package cn.aldevia.park.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.base.contract.HomePageAdapterContract;
import cn.aldevia.park.common.widgets.AlertDialog;

import java.util.Arrays;
import java.util.List;

public class OwnerHomePageAdapter implements HomePageAdapterContract {
    /**
     * Fixed project ids for which isHomeDeviceNeedLocalConnection answers true; matching is exact
     * string equality through List.contains.
     */
    private final List<String> LOCAL_CONNECTION_PROJECTS = Arrays.asList(
            "65a3a176b6ab8c3d57cce31038e78ba2",
            "3d39f7990752c999fb8cb0900e167c3f",
            "594d2c3c69504731761889709534a873",
            "2674b41704951fad579259fe5d473235");
    @Override
    public int getResourceId(@NonNull String tag) {
        // A switch on a String throws NullPointerException for a null tag, which matches the
        // @NonNull contract. Each tag maps to exactly one resource; for example
        // "LAYOUT_ITEM_SERVICE" gives R.layout.item_common_service.
        switch (tag){
            case "LAYOUT_ACTIVITY_CHANGE_HOUSE":
                return R.layout.activity_change_house;
            case "LAYOUT_ACTIVITY_EDIT_SERVICE":
                return R.layout.activity_edit_services;
            case "LAYOUT_FRAGMENT_HOME_PAGE":
                return R.layout.fragment_home_page;
            case "LAYOUT_DIALOG_ALERT":
                return R.layout.dialog_alert;
            case "LAYOUT_ITEM_BANNER":
                return R.layout.item_banner;
            case "LAYOUT_ITEM_COMMUNITY_NOTICE":
                return R.layout.item_community_notice;
            case "LAYOUT_ITEM_SERVICE":
                return R.layout.item_common_service;
            case "LAYOUT_ITEM_HOUSE":
                return R.layout.item_house;
            case "LAYOUT_ITEM_COMMON_SERVICE_EDIT":
                return R.layout.item_common_service_edit;
            case "DRAWABLE_NOTICE_H":
                return R.drawable.icon_notice_h;
            case "DRAWABLE_NOTICE_N":
                return R.drawable.icon_notice_n;
            case "DRAWABLE_JUMP_N":
                return R.drawable.icon_jump_n;
            case "DRAWABLE_JOIN_N":
                return R.drawable.icon_join_n;
            case "DRAWABLE_REMOVE_N":
                return R.drawable.icon_remove_n;
            case "STRING_SOCIAL_DETAIL":
                return R.string.all_services;
        }
        // Any tag not listed falls through to 0, which Android never assigns as a real resource
        // id, so callers can test for it.
        return 0;
    }

    @Override
    public int[] getBannerPageIndicator() {
        // Two drawables in a fixed order: the plain indicator first, then the focused one.
        return new int[]{R.drawable.banner_indicator, R.drawable.banner_indicator_focused};
    }

    @Override
    public int getServiceIcon(String serviceName) {
        // Default icon, kept for any name that matches none of the three strings below, including
        // null, because equals(null) is false.
        int r = R.drawable.icon_more_h;
        // Uses the application context so the service names are read in the current locale; the
        // names must match those strings exactly, so a name equal to R.string.service_smart_access
        // gives icon_door_n.
        Context context = MyApp.getInstance().getApplicationContext();
        if (context.getString(R.string.service_maintain).equals(serviceName)) {
            r = R.drawable.icon_maintenance_nor;
        } else if (context.getString(R.string.service_smart_access).equals(serviceName)) {
            r = R.drawable.icon_door_n;
        } else if (context.getString(R.string.service_switch).equals(serviceName)) {
            r = R.drawable.icon_swicth_h;
        }
        return r;
    }

    @Override
    public AlertDialog getBirthDayAlertDialog(Context context) {
        // Builds a new dialog on each call, using the caller's context for both the text lookups
        // and the dialog itself.
        return new AlertDialog.Builder()
                .setContext(context)
                .setAlertTypeName(context.getString(R.string.birthday_wishes))
                .setAlertContent(context.getString(R.string.birthday_wishes_content))
                .setIconRes(R.drawable.icon_birthday_n)
                .build();
    }

    @Override
    public int getServiceSpanCount() {
        // Fixed at 4 whatever the screen size.
        return 4;
    }

    @Override
    public boolean isHomeDeviceNeedLocalConnection(@Nullable HouseBean house) {
        // Stays null when there is no house; the list holds no null entry, so contains then
        // returns false.
        String projectId = null;
        if (house != null) {
            projectId = house.getProjectId();
        }
        return LOCAL_CONNECTION_PROJECTS.contains(projectId);
    }
}
