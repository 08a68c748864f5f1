/*
 * Lists elevators and lets clicks through only for elevators marked enabled. A set of enabled MACs
 * is fed by changedConnectedElevator. convert hides the state label for enabled rows. An internal
 * listener registered in the constructor forwards a click to the outside listener only when that
 * row's MAC is in the set.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

public class ElevatorAreaAdapter extends BaseQuickAdapter<SPElevator, BaseViewHolder> {

    /**
     * Holds MACs, matched against SPElevator.deviceMac on every bind and every click.
     */
    private final Set<String> enabledElevators = new HashSet<>();
    /**
     * This listener is supplied by callers. It is reached only through ElevatorClickListener,
     * never directly by the base adapter.
     */
    private OnItemClickListener itemClickListener;

    public ElevatorAreaAdapter() {
        super(R.layout.item_bussiness_elevator);
        // super is called here because setOnItemClickListener is overridden below. Later calls
        // store the caller's listener in itemClickListener instead of replacing this gatekeeper.
        super.setOnItemClickListener(new ElevatorClickListener());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        ImageView imageView = holder.getView(R.id.iv_item_elevator_icon);
        TextView statesTv = holder.getView(R.id.tv_item_elevator_state);
        // The icon and the hidden label are set once per holder. convert then decides the label's
        // visibility again on every bind.
        imageView.setImageResource(R.drawable.icon_business_elevtor);
        statesTv.setVisibility(View.GONE);

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SPElevator item) {
        TextView floorTv = helper.getView(R.id.tv_item_elevator_floor);
        TextView statesTv = helper.getView(R.id.tv_item_elevator_state);

        floorTv.setText(TextUtils.isEmpty(item.deviceName) ? "电梯设备" : item.deviceName);
        // For example, if mac "A" is in the set, the row for A hides its label and all other rows
        // show it. An empty name falls back to a fixed label.
        statesTv.setVisibility(enabledElevators.contains(item.deviceMac) ? View.GONE : View.VISIBLE);
    }

    /**
     * Re-adding a present MAC or removing an absent one changes nothing. Rows already drawn keep
     * their label until they are bound again.
     */
    public void changedConnectedElevator(@NonNull String mac, boolean enabled) {
        if (enabled) {
            enabledElevators.add(mac);
        } else {
            enabledElevators.remove(mac);
        }
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ElevatorClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            SPElevator elevator = (SPElevator) adapter.getItem(position);
            // A null item, no outside listener, or a MAC not in the set drops the click silently.
            if (elevator != null && itemClickListener != null && enabledElevators.contains(elevator.deviceMac)) {
                itemClickListener.onItemClick(adapter, view, position);
            }
        }
    }
}
