/*
 * Renders each Monitor as a list row: its name, colored with one resource when online and another
 * when offline, plus a status view that is set gone when the monitor is offline.
 */
package cn.aldevia.park.modules.monitor.view;

import androidx.annotation.Nullable;

import cn.aldevia.park.R;
import cn.aldevia.park.modules.monitor.model.Monitor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MonitorAdapter extends BaseQuickAdapter<Monitor, BaseViewHolder> {

	public MonitorAdapter(@Nullable List<Monitor> data) {
		super(R.layout.item_monitor, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Monitor item) {
		helper.setText(R.id.tv_monitor_name, item.getName())
				.setTextColor(R.id.tv_monitor_name,
						item.isOnline() ?
								mContext.getResources().getColor(R.color.color_666666)
								:
								mContext.getResources().getColor(R.color.color_999999))
				.setGone(R.id.tv_monitor_status, !item.isOnline());
	}

}
