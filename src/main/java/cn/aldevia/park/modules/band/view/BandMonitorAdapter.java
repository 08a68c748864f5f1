/*
 * Binds each BandMonitor to a row, labelled with its name or, when the name is empty, its mac.
 * Online bands get dark text and the more icon; offline bands get grey text and a status label
 * instead.
 */
package cn.aldevia.park.modules.band.view;

import androidx.annotation.Nullable;

import cn.aldevia.estate.api.models.bandapi.BandMonitor;
import cn.aldevia.park.R;
import cn.aldevia.sdk.common.StringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BandMonitorAdapter extends BaseQuickAdapter<BandMonitor, BaseViewHolder> {
    public BandMonitorAdapter(@Nullable List<BandMonitor> data) {
        super(R.layout.item_band_monitor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BandMonitor item) {
        String bandName = StringUtil.isEmpty(item.name) ? item.mac : item.name;
        // For example, an offline item (isOnline false) is drawn in color_999999, shows
        // tv_monitor_status and hides iv_more; an online item is the reverse, drawn in
        // color_222222.
        helper.setTextColor(R.id.tv_monitor_name, item.isOnline ? mContext.getResources().getColor(R.color.color_222222) : mContext.getResources().getColor(R.color.color_999999))
                .setVisible(R.id.tv_monitor_status,!item.isOnline)
                .setVisible(R.id.iv_more,item.isOnline)
                .setText(R.id.tv_monitor_name, bandName);
    }
}
