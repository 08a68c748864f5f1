/*
 * Maps the mine module's page, list-item and icon key names to this module's layout and drawable
 * resource ids.
 */
package cn.aldevia.mine.adapter;

import androidx.annotation.NonNull;

import cn.aldevia.mine.R;

public class OwnerMineAdapter implements MineAdapterContract {
    @Override
    public int getResourceId(@NonNull String keyName) {
        switch (keyName) {
            // pages
            case "LAYOUT_PAGE_MINE":
                return R.layout.fragment_mine;
            case "LAYOUT_PAGE_PERSONAL":
                return R.layout.activity_personal;
            case "LAYOUT_PAGE_SETTING":
                return R.layout.fragment_setting;
            case "LAYOUT_PAGE_ABOUT":
                return R.layout.fragment_about;
            case "LAYOUT_PAGE_CHANGE_PASSWORD":
                return R.layout.fragment_change_pwd;
            case "LAYOUT_PAGE_EDIT_NICKNAME":
                return R.layout.activity_edit_nickname;
            case "LAYOUT_PAGE_SELECT_HOUSE":
                return R.layout.fragment_select_house;
                // items
            case "LAYOUT_ITEM_SETTING":
                return R.layout.item_setting;
            case "LAYOUT_ITEM_MINE":
                return R.layout.item_mine;
            case "LAYOUT_ITEM_HOUSE_IDENTIFY":
                return R.layout.item_house_identify;
                // resources
            case "RES_ICON_MINE_HOME":
                return R.drawable.icon_me_home;
            case "RES_ICON_MINE_SETTING":
                return R.drawable.icon_me_setting;
            case "RES_ICON_RIGHT_ARROW":
                return R.drawable.icon_right_normal;
            case "RES_IMG_NO_IDENTIFY_HOUSE":
                return R.drawable.img_no_identity_house;
            // The key must be passed with this exact spelling to get the common button selector.
            case "RES_DRAWABLE_BG_COMMON_BUTTOM":
                return R.drawable.selector_btn_common;
            default:
                return 0;
        }
    }
}
