/*
 * Shows each BandData in the settings list by its name alone. Clicks are handled by the fragment
 * that owns the adapter.
 */
package cn.aldevia.park.modules.band.view;

import android.widget.TextView;

import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BandSettingAdapter extends BaseQuickAdapter<BandData, BaseViewHolder> {

    public BandSettingAdapter() {
        // Starts with no data; BandListSettingFragment fills it through setNewData when the list
        // arrives.
        super(R.layout.item_band_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, BandData item) {
        TextView tvName = helper.getView(R.id.tv_item_band_list_setting_name);
        tvName.setText(item.name);
    }
}
