/*
 * Shows a selectable device list with a "select all" checkbox in a header row, leaving the per-row
 * selection bookkeeping to the multi-select base adapter. Tapping the header asks the base to flip
 * the whole selection, and the base reports changes back through the two state hooks overridden at
 * the end. convert redraws each row from the device, its room, and the combined header and base
 * selection state. Devices whose ids are in existDeviceIdList are shown with a disabled checkbox.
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
import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.base.BaseMultiItemSelectQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 授权设备列表适配器
 */
public class AssignDevicesMultiSelectedNewAdapter extends BaseMultiItemSelectQuickAdapter<SHBaseDevice, BaseViewHolder> {

    /**
     * Ids whose row checkbox is disabled; null leaves every row enabled.
     */
    private List<String> existDeviceIdList;
    /**
     * Header checkbox; while it is checked, convert shows every row as checked, whatever the base
     * adapter has stored for that row.
     */
    private CheckBox cbSelectAll;

    public AssignDevicesMultiSelectedNewAdapter(@NonNull Context context) {
        super(R.layout.item_assign_devices, null);
        setEnabledSelectedAll(true);
        setItemClickTriggerSelected(true);

        // Inflated without a parent, so the header is built once here and then handed to
        // addHeaderView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_all, null);
        cbSelectAll = view.findViewById(R.id.iv_pick);
        cbSelectAll.setButtonDrawable(StyleHelper.createFourStateRoundIconDrawable());

        addHeaderView(view);

        // Requests the opposite of the header's current state, so repeated taps alternate between
        // selecting all rows and clearing them.
        setOnHeaderViewClickListener((adapter, view1, i) -> {
            changedSelectedAllState(!cbSelectAll.isChecked());
        });

    }

    public void setExistDeviceIdList(List<String> existDeviceIdList) {
        this.existDeviceIdList = existDeviceIdList;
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
        // A room stored in the device's extra takes priority; only otherwise is the room cache
        // searched by device id.
        SHRoom belongRoom = (item.getExtra() instanceof SHRoom) ? ((SHRoom) item.getExtra()) : RoomCacheManager.getInstance().getRoomCacheHelper().getRoomByDeviceId(item.getDeviceId(), false);
        if (belongRoom != null && !TextUtils.isEmpty(belongRoom.getName())) {
            tvRoomName.setVisibility(View.VISIBLE);
            tvRoomName.setText(belongRoom.getName());
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not a room name
            // is present.
            tvRoomName.setVisibility(View.INVISIBLE);
        }
        cbPick.setEnabled(existDeviceIdList == null || !existDeviceIdList.contains(item.getDeviceId()));

        // && binds tighter than ||, so this reads as (header exists and is checked) || (base
        // reports this row selected); the holder's adapter position is converted with
        // getRealDataItemPosition before the lookup.
        boolean isSelected = cbSelectAll != null && cbSelectAll.isChecked() || isItemSelected(getRealDataItemPosition(helper.getAdapterPosition()));
        cbPick.setChecked(isSelected);
    }

    @Override
    protected void setItemSelectedState(@Nullable BaseViewHolder helper, int dataItemPosition, boolean isSelected) {
        // With no holder nothing is redrawn here; when the row is next bound, convert sets the
        // checkbox from isItemSelected.
        if (helper != null) {
            CheckBox cbPick = helper.getView(R.id.iv_pick);
            cbPick.setChecked(isSelected);
        }
    }

    @Override
    protected void setSelectedAllState(boolean isSelectedAll) {
        cbSelectAll.setChecked(isSelectedAll);
    }
}
