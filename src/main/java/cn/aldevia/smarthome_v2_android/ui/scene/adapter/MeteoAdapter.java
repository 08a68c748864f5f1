/*
 * Lists Meteorology entries in item_custom rows, showing each entry's value in tv_custom.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.Meteorology;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeteoAdapter extends BaseQuickAdapter<Meteorology, BaseViewHolder> {

    public MeteoAdapter(@Nullable List<Meteorology> data) {
        super(R.layout.item_custom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Meteorology item) {
        // item is read without a null check, so every element of the data must be non-null.
        helper.setText(R.id.tv_custom, item.getValue());
    }
}
