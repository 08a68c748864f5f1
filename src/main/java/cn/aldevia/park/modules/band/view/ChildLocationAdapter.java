/*
 * Adapter for the child location list that fills each row from item_child_location with one
 * BandData's name and nothing else.
 */
package cn.aldevia.park.modules.band.view;

import androidx.annotation.Nullable;

import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 宝贝位置列表的Adapter
 */

public class ChildLocationAdapter extends BaseQuickAdapter<BandData, BaseViewHolder> {

    public ChildLocationAdapter(@Nullable List<BandData> data) {
        super(R.layout.item_child_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BandData item) {
        helper.setText(R.id.tv_child_name, item.name);
    }
}
