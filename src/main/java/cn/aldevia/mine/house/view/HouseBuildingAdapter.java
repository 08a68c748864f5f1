/*
 * Two-level adapter for picking a house location: level 0 rows show an area name with an arrow for
 * their expanded state, and level 1 rows show a building name. Both levels are cast to BaseHouse,
 * so every item must be a BaseHouse whose item type is 0 or 1. Expansion is read from the item
 * each time a row binds, so the arrow follows the state after a rebind.
 */
package cn.aldevia.mine.house.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.BaseHouse;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HouseBuildingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int ITEM_TYPE_LEVEL_0 = 0;
    public static final int ITEM_TYPE_LEVEL_1 = 1;

    public HouseBuildingAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each type value maps to its own row layout, and convert switches on the same two
        // constants.
        addItemType(ITEM_TYPE_LEVEL_0, R.layout.item_expandable_level_0);
        addItemType(ITEM_TYPE_LEVEL_1, R.layout.item_expandable_level_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        BaseHouse baseHouse;
        TextView textView;
        Drawable drawable;
        switch (item.getItemType()) {
            case ITEM_TYPE_LEVEL_0:
                // Any level-0 item that is not a BaseHouse throws ClassCastException here.
                baseHouse = (BaseHouse) item;
                textView = helper.getView(R.id.tv_house_area);
                textView.setText(baseHouse.getName());

                // Down arrow when expanded, right arrow when collapsed; setBounds is required
                // because setCompoundDrawables draws using the drawable's bounds as given.
                if (baseHouse.isExpanded()) {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_down_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_right_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
                }

                break;
            case ITEM_TYPE_LEVEL_1:
                baseHouse = (BaseHouse) item;
                textView = helper.getView(R.id.tv_house_building);
                textView.setText(baseHouse.getName());
                break;
        }
    }
}
