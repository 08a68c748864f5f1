/*
 * Shows weather options as rows, one per WeatherIcon. Each row has the item's icon at the start, a
 * "more" arrow at the end, and the item's name as text.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.widget.TextView;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.WeatherIcon;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WeatherNewAdapter extends BaseQuickAdapter<WeatherIcon, BaseViewHolder> {

    public WeatherNewAdapter(){
        super(R.layout.item_weather_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherIcon item) {
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // The relative form puts the icon at the start and the arrow at the end, following layout
        // direction. A 0 means no drawable on top or bottom.
        tvContent.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0,
                R.drawable.ic_more, 0);
        tvContent.setText(item.nameRes);
    }
}
