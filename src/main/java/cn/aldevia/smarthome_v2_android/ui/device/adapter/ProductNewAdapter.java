/*
 * Binds ProductConfig entries into product rows of a RecyclerView. Setup that does not depend on
 * the item happens once per holder in onCreateViewHolder: the pick checkbox is styled and, from
 * Lollipop on, so is the icon. convert then rewrites every row property on each bind, so a
 * recycled holder never keeps a previous product's icon or layout. In this list the pick box and
 * the room label are always hidden and the more arrow is always shown.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 产品
 */

public class ProductNewAdapter extends BaseQuickAdapter<ProductConfig, BaseViewHolder> {

    /**
     * Every row inflates the single item_add_device_list layout, so the adapter has one view type.
     */
    public ProductNewAdapter() {
        super(R.layout.item_add_device_list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The three-state drawable is set here, once per holder, rather than on every bind, since
        // it does not depend on the item.
        CheckBox ivPick = (CheckBox) baseViewHolder.getView(R.id.iv_pick);
        ivPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        // The icon helper is applied only on API 21 and above; older devices keep the icon as
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_icon);
            SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(imageView);
        }
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductConfig item) {
        ConstraintLayout clContainer = helper.getView(R.id.container);
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        ImageView ivMore = (ImageView) helper.getView(R.id.iv_more);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvRoomName = (TextView) helper.getView(R.id.tv_room_name);
        CheckBox checkBox = (CheckBox) helper.getView(R.id.iv_pick);
        String name = item.getName();
        String state = "";
        Context context = helper.itemView.getContext();

        clContainer.setBackgroundResource(R.drawable.bg_white_corner_shadow);
        // The cast relies on the container being the row's root view, whose layout params come
        // from the RecyclerView. Margins are 15dp on the left and right and 10dp below, with none
        // on top, so the gap between rows comes only from the bottom margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) clContainer.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dip2px(15), 0, DisplayUtils.dip2px(15), DisplayUtils.dip2px(10));
        clContainer.setLayoutParams(layoutParams);

        ivMore.setVisibility(View.VISIBLE);
        tvName.setTextColor(context.getResources().getColor(R.color.color_434B52));
        // state stays empty, so the title shows the product name alone.
        tvName.setText(name + state);
        ivIcon.setVisibility(View.VISIBLE);
        // getImgs() may be null; as in the scan adapters, the icon is only loaded when it is set.
        if (item.getImgs() != null) {
            ImageLoaderUtil.loadImage(item.getImgs().getProductIcon(), ivIcon);
        } else {
            // Clearing the image keeps a recycled row from showing the icon of the product it
            // bound before.
            ivIcon.setImageDrawable(null);
        }
        checkBox.setVisibility(View.GONE);
        tvRoomName.setVisibility(View.GONE);
    }
}
