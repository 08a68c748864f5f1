/*
 * Binds each BandAlarmData to an alarm row: time, name, a hidden unread dot, and expandable info
 * text. The expanded state is stored on the data item, so a recycled row shows each alarm the way
 * the user left it.
 */
package cn.aldevia.park.modules.band.view;

import androidx.annotation.Nullable;

import cn.aldevia.base.widgets.ExpandableTextView;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BandAlarmAdapter extends BaseQuickAdapter<BandAlarmData, BaseViewHolder> {
    public BandAlarmAdapter(@Nullable List<BandAlarmData> data) {
        super(R.layout.item_device_alarm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BandAlarmData item) {
        helper.setText(R.id.tv_message_time, item.time)
                .setText(R.id.tv_message_title, item.name)
                .setVisible(R.id.id_unread_point, false);
        ExpandableTextView mExpandText = helper.getView(R.id.v_bg);
        // Passes the inverse of the item's isExpand flag as the text view's second argument.
        mExpandText.setText(item.info, !item.isExpand);
        // Writes the widget's expand changes back into the item, so the state survives rebinding
        // after scrolling or notifyItemChanged.
        mExpandText.setOnExpandChangeListener((isExpand) -> {
            item.isExpand = isExpand;
        });
    }
}
