/*
 * Lists product categories in the add-device row layout, reduced to a name and a more arrow. The
 * icon, the pick checkbox and the room name are hidden on every bind, so each row shows only the
 * category's name.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ProductCategoryNewAdapter extends BaseQuickAdapter<CategoryConfig.ProductCategories, BaseViewHolder> {

    public ProductCategoryNewAdapter() {
        super(R.layout.item_add_device_list);
    }

    /**
     * The checkbox drawable is set once per created holder, even though convert hides the box.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateViewHolder(parent, viewType);
        CheckBox cbPick = helper.getView(R.id.iv_pick);
        cbPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        return helper;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryConfig.ProductCategories item) {
        ConstraintLayout clContainer = helper.getView(R.id.container);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageView ivMore = helper.getView(R.id.iv_more);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvRoomName = helper.getView(R.id.tv_room_name);
        CheckBox cbPick = helper.getView(R.id.iv_pick);

        // Background and margins are cleared on every bind to override the layout's own values.
        // The cast needs the container to be the row's root view, laid out directly in the
        // RecyclerView.
        clContainer.setBackground(null);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) clContainer.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        clContainer.setLayoutParams(layoutParams);
        ivMore.setVisibility(View.VISIBLE);
        // The name color is set on every bind, so a recycled row never keeps another color.
        tvName.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.color_333333));

        tvName.setText(item.getName());
        // Hidden views use GONE, so they take no space in the row.
        ivIcon.setVisibility(View.GONE);

        cbPick.setVisibility(View.GONE);
        tvRoomName.setVisibility(View.GONE);
    }
}
