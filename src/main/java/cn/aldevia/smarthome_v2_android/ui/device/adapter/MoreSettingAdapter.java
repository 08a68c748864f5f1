/*
 * Binds each more-setting entry to a row: its icon and name on the left, and its value with a
 * trailing arrow on the right.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.MoreSetting;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设备页面更多设置MoreSettingAdapter
 */
public class MoreSettingAdapter extends BaseQuickAdapter<MoreSetting, BaseViewHolder> {
    public MoreSettingAdapter(@Nullable List<MoreSetting> data) {
        super(R.layout.item_more_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreSetting item) {
        TextView tvSettingName = helper.getView(R.id.tv_setting_name);
        TextView tvSettingValue = helper.getView(R.id.tv_setting_value);

        // The item's resource ID becomes the left drawable of the name.
        tvSettingName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(item.resIcon),
                null, null, null);
        tvSettingName.setText(item.settingName);
        // Tint lists for a TextView's drawables need API 23, so older devices show the icon
        // untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvSettingName.setCompoundDrawableTintList(ColorStateList.valueOf(SmartHomeCommonUtil.getColor(R.color.static_icon_color_tint)));
        }

        // Every row gets the same arrow to the right of its value.
        tvSettingValue.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.drawable.ic_more), null);
        tvSettingValue.setText(item.settingValue);
    }
}
