/*
 * Lists sub-devices that the user picks by tapping rows. The adapter registers itself as its own
 * item click listener. Each tap toggles that row's position in checkedIndexs and rebinds the row,
 * and convert shows the tick mark only for positions in the set. Every row loads the one icon URL
 * given to setProductIcon, so rows bound before that call keep the old icon until they are
 * rebound.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 子设备
 *
 */

public class SubDeviceNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Holds positions, not devices, so its entries refer to positions in the current data.
     */
    Set<Integer> checkedIndexs = new HashSet<>();
    /**
     * Null until setProductIcon is called; this one URL is loaded for every row.
     */
    String productIcon = null;

    public SubDeviceNewAdapter() {
        super(R.layout.item_add_sub_device);
        setOnItemClickListener(this);
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        CheckBox ivPick = (CheckBox) baseViewHolder.getView(R.id.iv_pick);
        // The box serves only as a selected mark and does not take clicks itself, so taps go to
        // the row and reach onItemClick.
        ivPick.setBackgroundResource(R.drawable.ic_round_selected);
        ivPick.setClickable(false);
        return baseViewHolder;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SHBaseDevice item) {
        ConstraintLayout clContainer = helper.getView(R.id.container);
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        ImageView ivMore = (ImageView) helper.getView(R.id.iv_more);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);

        TextView tvSubscribedState = (TextView) helper.getView(R.id.tv_add_sub_device_subscribed_state);

        CheckBox checkBox = (CheckBox) helper.getView(R.id.iv_pick);
        Context context = helper.itemView.getContext();

        // The background and margins are cleared on every bind, so rows sit flush with no card
        // styling, unlike the product list.
        clContainer.setBackground(null);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) clContainer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        clContainer.setLayoutParams(layoutParams);

        ivMore.setVisibility(View.VISIBLE);
        tvName.setTextColor(context.getResources().getColor(R.color.color_434B52));
        tvName.setText(SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(item));
        ivIcon.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadImage(productIcon, ivIcon);
        tvSubscribedState.setVisibility(View.GONE);

        // An unselected row hides the box entirely rather than showing it unchecked.
        boolean isChecked = checkedIndexs.contains(helper.getAdapterPosition());
        checkBox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a selected row removes it and tapping an unselected row adds it. For taps on
        // rows 1, 3 and then 1, the set ends as {3}.
        boolean removed = checkedIndexs.contains(position);
        if (removed) {
            checkedIndexs.remove(position);
        } else {
            checkedIndexs.add(position);
        }
        // Only the tapped row is rebound, which is enough because several rows can be selected at
        // once and no other row changes.
        notifyItemChanged(position);
    }

    @NonNull
    public Set<Integer> getCheckedIndexs() {
        // The live set is returned, so any change the caller makes alters what rows show on their
        // next bind.
        return checkedIndexs;
    }
}
