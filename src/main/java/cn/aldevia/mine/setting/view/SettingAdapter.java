/*
 * Binds each SettingItem to a settings row. It sets the name and remark text and puts a right
 * arrow on the remark when hasNext is true. Only in the business module does it also show an
 * optional icon and a divider that is hidden on the last row.
 */
package cn.aldevia.mine.setting.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.mine.R;
import cn.aldevia.mine.setting.model.SettingItem;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    public SettingAdapter(@Nullable List<SettingItem> data) {
        // The row layout id is looked up by key through MineCommonUtil when the adapter is built.
        super(MineCommonUtil.getLayoutId("LAYOUT_ITEM_SETTING"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingItem item) {
        TextView tvName = helper.getView(R.id.tv_item_setting_name);
        TextView tvRemark = helper.getView(R.id.tv_item_setting_remark);
        ImageView ivIcon = helper.getView(R.id.iv_item_setting_icon);
        View vDivider = helper.getView(R.id.v_item_setting_divider);
        tvName.setText(item.getItemName());
        tvRemark.setText(item.getItemRemark());
        if(item.hasNext()) {
            Drawable indicator = mContext.getResources().getDrawable(MineCommonUtil.getResId("RES_ICON_RIGHT_ARROW"));
            // setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized to
            // its minimum width and height.
            indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
            tvRemark.setCompoundDrawables(null, null, indicator, null);
        }else {
            // Row views are recycled, so a reused row must drop any arrow left over from an
            // earlier item.
            tvRemark.setCompoundDrawables(null, null, null, null);
        }
        boolean isBusinessModule = MineCommonUtil.isBusinessModule();
        if(isBusinessModule) {
            if(item.getIconRes() != 0) {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(item.getIconRes());
            }else {
                // GONE rather than INVISIBLE, so a row without an icon leaves no blank space.
                ivIcon.setVisibility(View.GONE);
            }
            // For example, with 4 rows, position 3 equals getItemCount()-1, so its divider is
            // hidden but still keeps its space.
            vDivider.setVisibility(helper.getAdapterPosition() == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
