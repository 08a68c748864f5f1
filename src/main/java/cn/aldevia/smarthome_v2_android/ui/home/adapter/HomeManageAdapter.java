/*
 * Binds each home model's name into the item_home_manage row layout, with no selection state or
 * styling.
 */
package cn.aldevia.smarthome_v2_android.ui.home.adapter;

import androidx.annotation.Nullable;

import cn.aldevia.api.model.homeapi.Home;
import cn.aldevia.smarthome_v2_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeManageAdapter extends BaseQuickAdapter<Home, BaseViewHolder> {

    public HomeManageAdapter(@Nullable List<Home> data) {
        super(R.layout.item_home_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Home item) {
        helper.setText(R.id.tv_house_name, item.name);
    }
}
