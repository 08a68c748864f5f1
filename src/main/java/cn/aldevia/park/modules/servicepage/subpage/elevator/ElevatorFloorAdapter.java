/*
 * Shows the floors of one elevator as a list of labels with a floor icon, reusing the elevator
 * item layout. Each item is a Pair whose String half is the displayed name. Holder creation sets
 * the fixed parts once, and binding only changes the text.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ElevatorFloorAdapter extends BaseQuickAdapter<Pair<Integer, String>, BaseViewHolder> {
    public ElevatorFloorAdapter() {
        super(R.layout.item_bussiness_elevator);
    }

    /**
     * The icon and the hidden state text are the same for every item, so they are set once per
     * holder rather than on each bind.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView ivIcon = holder.getView(R.id.iv_item_elevator_icon);
        TextView tvState = holder.getView(R.id.tv_item_elevator_state);
        ivIcon.setImageResource(R.drawable.icon_business_floor);
        tvState.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair<Integer, String> item) {
        TextView tvFloor = helper.getView(R.id.tv_item_elevator_floor);
        // Only the String half of the pair is displayed; the Integer half is not used when
        // binding.
        tvFloor.setText(item.second);
    }
}
