/*
 * Shows a selectable device list with a header "select all" checkbox, keeping its own selection as
 * a set of data positions. Row taps flip that row's checkbox and update the set, and the header is
 * kept checked only while the set covers every data item. A header tap runs switchSelectedAll,
 * which clears or fills the set and rebinds every row. getCheckedItems reads either the header or
 * the set to produce the chosen devices. Row clicks are handled only while the adapter is attached
 * to a RecyclerView, tracked in the attach and detach callbacks.
 */
package cn.aldevia.smarthome_v2_android.ui.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 授权设备列表适配器
 */
public class AssignDevicesNewAdapter extends BaseHeaderFooterQuickAdapter<SHBaseDevice, BaseViewHolder> {

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView; while it is
     * null, item clicks do nothing.
     */
    private RecyclerView recyclerView;
    /**
     * Positions as delivered to the item click listener. Being a HashSet, it yields
     * getCheckedItems results in the set's iteration order, not in list order.
     */
    private Set<Integer> checkedIndexs = new HashSet<>();

    private List<String> existDeviceIdList;

    private CheckBox cbSelectAll;

    public AssignDevicesNewAdapter(@NonNull Context context) {
        super(R.layout.item_assign_devices, null);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_all, null);
        cbSelectAll = view.findViewById(R.id.iv_pick);
        cbSelectAll.setButtonDrawable(StyleHelper.createFourStateRoundIconDrawable());

        addHeaderView(view);

        setOnHeaderViewClickListener((adapter, view1, i) -> {
            switchSelectedAll();
        });

        // The position is mapped with getViewItemPosition to find the bound holder, so the visible
        // checkbox can be flipped directly.
        setOnItemClickListener((adapter, view12, position) -> {
            if (recyclerView != null) {
                //判断点击的位置对应ViewHolder
                int posIndex = getViewItemPosition(position);
                BaseViewHolder holder = getItemViewHolder(posIndex);
                CheckBox cbPick = holder.getView(R.id.iv_pick);
                if (cbSelectAll == cbPick) {
                    switchSelectedAll();
                } else if (cbPick != null && cbPick.isEnabled()) {
                    boolean isChecked = cbPick.isChecked();
                    cbPick.setChecked(!isChecked);
                    if (cbPick.isChecked()) {
                        checkedIndexs.add(position);
                    } else {
                        checkedIndexs.remove(position);
                    }
                    if (cbSelectAll != null) {
                        // Example with 3 devices: after select-all the set holds {0,1,2};
                        // unchecking row 1 leaves size 2 < 3, so the header unchecks while rows 0
                        // and 2 stay checked.
                        cbSelectAll.setChecked(checkedIndexs.size() >= getDataItemCount());
                    }
                }
            }
        });
    }

    public void setExistDeviceIdList(List<String> existDeviceIdList) {
        this.existDeviceIdList = existDeviceIdList;
    }

    /**
     * When the header is checked, every data item is returned, including rows whose checkbox is
     * disabled; otherwise each stored position is passed to getItem.
     */
    @NonNull
    public List<SHBaseDevice> getCheckedItems() {
        List<SHBaseDevice> checkedItems = new ArrayList<>();
        if (cbSelectAll != null && cbSelectAll.isChecked()) {
            int dataSize = getDataItemCount();
            for (int i = 0; i < dataSize; i ++) {
                checkedItems.add(getItem(i));
            }
        } else {
            for (int pos : checkedIndexs) {
                checkedItems.add(getItem(pos));
            }
        }

        return checkedItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is needed because clicks are ignored until the adapter is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(ivIcon);

        //初始化复选框图标
        CheckBox cbPick = holder.getView(R.id.iv_pick);
        cbPick.setButtonDrawable(StyleHelper.createFourStateRoundIconDrawable());
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvRoomName = helper.getView(R.id.tv_room_name);
        CheckBox cbPick = helper.getView(R.id.iv_pick);

        String url = DeviceUtil.getProductIconUrl(item.getProductId());
        ImageLoaderUtil.loadImage(url, ivIcon);

        tvName.setText(SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(item));
        SHRoom belongRoom = (item.getExtra() instanceof SHRoom) ? ((SHRoom) item.getExtra()) : RoomCacheManager.getInstance().getRoomCacheHelper().getRoomByDeviceId(item.getDeviceId(), false);
        if (belongRoom != null && !TextUtils.isEmpty(belongRoom.getName())) {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(belongRoom.getName());
        } else {
            tvRoomName.setVisibility(View.INVISIBLE);
        }
        cbPick.setEnabled(existDeviceIdList == null || !existDeviceIdList.contains(item.getDeviceId()));

        // Same precedence as written: (header checked) || (this row's data position is in
        // checkedIndexs).
        boolean isSelected = cbSelectAll != null && cbSelectAll.isChecked() || checkedIndexs.contains(getRealDataItemPosition(helper.getAdapterPosition()));
        cbPick.setChecked(isSelected);
    }

    /**
     * Toggles the header first, then clears the set or fills it with 0 to count-1, so the set
     * matches the header state. notifyDataSetChanged then rebinds all rows so convert redraws
     * their checkboxes.
     */
    private void switchSelectedAll() {
        cbSelectAll.setChecked(!cbSelectAll.isChecked());
        if (!cbSelectAll.isChecked()) {
            checkedIndexs.clear();
        } else {
            int dataItemCount = getDataItemCount();
            for (int i = 0; i < dataItemCount; i ++) {
                checkedIndexs.add(i);
            }
        }
        notifyDataSetChanged();
    }
}
