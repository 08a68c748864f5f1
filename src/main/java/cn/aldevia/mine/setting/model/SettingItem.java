/*
 * Holds one row of a settings list: a label given either as a string resource or as literal text,
 * an optional remark and icon, and a hasNext flag.
 */
package cn.aldevia.mine.setting.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.aldevia.base.utils.CommonUtil;

/**
 * 设置列表条目。以文字资源创建的条目按 textRes 区分（点击时据此跳转），以文字创建的条目 textRes 为0
 */
public class SettingItem {
    @StringRes
    private int textRes;
    private String itemName;
    private String itemRemark;
    @DrawableRes
    private int iconRes;
    private boolean hasNext;

    public SettingItem(@StringRes int textRes, String remark) {
        this(textRes, remark, 0, true);
    }

    public SettingItem(@StringRes int textRes, @DrawableRes int iconRes) {
        this(textRes, null, iconRes, true);
    }

    /**
     * Full resource constructor; itemName stays null, so getItemName resolves the label from
     * textRes each time it is asked.
     */
    public SettingItem(@StringRes int textRes, String remark, @DrawableRes int iconRes, boolean hasNext) {
        this.textRes = textRes;
        this.itemRemark = remark;
        this.iconRes = iconRes;
        this.hasNext = hasNext;
    }

    /**
     * Text constructor; textRes and iconRes stay 0, so getItemName returns name as given, even
     * when it is null.
     */
    public SettingItem(String name, String remark, boolean hasNext) {
        this.itemName = name;
        this.itemRemark = remark;
        this.hasNext = hasNext;
    }

    public int getTextRes() {
        return textRes;
    }

    public String getItemName() {
        // Resolves the resource only when no literal name was set and textRes is non-zero; an item
        // with a null name and no resource yields null.
        if (itemName == null && textRes != 0) {
            return CommonUtil.getString(textRes);
        }
        return itemName;
    }

    public String getItemRemark() {
        return itemRemark;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean hasNext() {
        return hasNext;
    }
}
