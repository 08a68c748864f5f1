/*
 * Binds each Hotline to a row of item_business_hotline, putting addr in the address TextView and
 * tel in the number TextView.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

import android.widget.TextView;

import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HotlineAdapter extends BaseQuickAdapter<Hotline, BaseViewHolder> {
    public HotlineAdapter() {
        super(R.layout.item_business_hotline);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hotline item) {
        // The views are looked up by id on every bind, so the layout must contain both ids.
        TextView tvAddr = helper.getView(R.id.tv_item_hotline_addr);
        TextView tvNumber = helper.getView(R.id.tv_item_hotline_number);
        tvAddr.setText(item.addr);
        tvNumber.setText(item.tel);
    }
}
