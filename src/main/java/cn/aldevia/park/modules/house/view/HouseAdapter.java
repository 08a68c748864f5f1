/*
 * Renders HouseBean rows with a single highlighted row. The highlight lives in each bean's
 * selected flag. convert draws it as a bold name, a selected container and a visible check icon,
 * and records the row's position. setSelected moves the flag from that recorded row to a new row
 * and redraws both.
 */
package cn.aldevia.park.modules.house.view;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.common.utils.HomePageCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    /**
     * Row of the highlighted house. It stays 0 until convert binds a selected bean.
     */
    private int mSelectedPosition = 0;

    public HouseAdapter(@Nullable List<HouseBean> data) {
        super( HomePageCommonUtil.getLayoutId("LAYOUT_ITEM_HOUSE"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        ConstraintLayout clContainer = helper.getView(R.id.cl_container);
        TextView tvHouseName = helper.getView(R.id.tv_house_name);
        if (item.isWholeRent()) {
            // Houses rented whole get a rented-out label appended to the generated address.
            tvHouseName.setText(item.generateHouseAddress().concat("(已出租)"));
        } else {
            tvHouseName.setText(item.generateHouseAddress());
        }

        tvHouseName.setTypeface(Typeface.defaultFromStyle(item.isSelected() ? Typeface.BOLD : Typeface.NORMAL));

        clContainer.setSelected(item.isSelected());
        helper.setVisible(R.id.iv_select, item.isSelected());

        if(item.isSelected()) {
            mSelectedPosition = helper.getAdapterPosition();
        }
    }

    public void setSelected(int position) {
        // Example: the highlight is on row 0 and row 2 is tapped. Bean 0 is cleared, bean 2 is
        // set, rows 0 and 2 are redrawn, and 2 becomes the stored position. Passing the stored
        // position itself clears and then re-sets the same bean.
        HouseBean oldHouseBean = getItem(mSelectedPosition);
        HouseBean newHouseBean = getItem(position);
        if (oldHouseBean != null) {
            oldHouseBean.setSelected(false);
        }
        if (newHouseBean != null) {
            newHouseBean.setSelected(true);
        }
        notifyItemChanged(mSelectedPosition);
        notifyItemChanged(position);
        mSelectedPosition = position;

    }
}
