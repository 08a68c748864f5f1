/*
 * Describes one selectable device category: a label, a category id and a checked flag. Identity
 * depends on the category id alone, so lists and sets find a type whatever its label or checked
 * state.
 */
package cn.aldevia.smarthome_v2_android.entity.devicetype;

import androidx.annotation.Nullable;

import cn.aldevia.sdk.common.StringUtil;

public class DeviceType {

    /**
     * Shared single instance for the all-categories choice, so calling setChecked on it changes it
     * for every holder.
     */
    public static final DeviceType ALL = new DeviceType(true, "全部设备", "all");


    private boolean mChecked;
    private String  mText;
    private String  mCategoryId;


    public DeviceType(boolean checked, String text, String categoryId) {
        mChecked = checked;
        mText = text;
        mCategoryId = categoryId;
    }


    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setEnum(String categoryId) {
        mCategoryId = categoryId;
    }


    @Override
    public int hashCode() {
        // Falls back to the identity hash when the id is null, so types without an id hash apart.
        return (mCategoryId != null) ? mCategoryId.hashCode(): super.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof DeviceType) {
            return StringUtil.equals(this.mCategoryId, ((DeviceType)obj).mCategoryId);
        }
        return false;
    }


}
