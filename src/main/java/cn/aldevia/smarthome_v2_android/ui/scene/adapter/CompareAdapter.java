/*
 * Lists CompareType entries in item_custom rows, showing each entry's text in tv_custom.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.CompareType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompareAdapter extends BaseQuickAdapter<CompareType, BaseViewHolder> {

    public CompareAdapter(@Nullable List<CompareType> data) {
        super(R.layout.item_custom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompareType item) {
        // item is read without a null check, so every element of the data must be non-null.
        helper.setText(R.id.tv_custom,item.getText());
    }
}
