/*
 * Binds each intercom entry to a row of a layout looked up by name. The app name goes in one text
 * view and the entry's state text in the other, and a right arrow is attached to the state text
 * only for entries whose hasNext() is true.
 */
package cn.aldevia.intercom.modules.intercoms.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.intercom.IntercomCommonUtil;
import cn.aldevia.intercom.R;
import cn.aldevia.intercom.modules.intercoms.models.IntercomItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IntercomsAdapter extends BaseQuickAdapter<IntercomItem, BaseViewHolder> {

    public IntercomsAdapter(@Nullable List<IntercomItem> data) {
        super(IntercomCommonUtil.getLayoutId("LAYOUT_ITEM_INTERCOMS"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntercomItem item) {
        TextView tvName = helper.getView(R.id.tv_item_intercom_app_name);
        TextView tvRemark = helper.getView(R.id.tv_item_intercom_app_state);
        tvName.setText(item.getIntercomAppInfo().getAppNameCN());
        tvRemark.setText(item.getItemState());
        if (item.hasNext()) {
            Drawable rightArrow = mContext.getResources().getDrawable(IntercomCommonUtil.getResId("RES_ICON_RIGHT_ARROW"));
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first.
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            tvRemark.setCompoundDrawables(null, null, rightArrow, null);
        } else {
            // Rows are recycled, so the arrow must be removed explicitly or a reused row would
            // keep it.
            tvRemark.setCompoundDrawables(null, null, null, null);
        }
    }
}
