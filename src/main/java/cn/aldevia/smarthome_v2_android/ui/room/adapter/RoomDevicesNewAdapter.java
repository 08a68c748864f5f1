/*
 * Shows devices with a checkbox and the name of the room each is in, for picking devices to put
 * into the current room. Room membership is looked up from the room cache at bind time. Devices
 * already in the current room appear checked and disabled. Which rows the user checked, and which
 * rows hold devices in another named room, are kept as sets of adapter positions. Callers query
 * and change these sets through the public methods, and each change redraws the list.
 */
package cn.aldevia.smarthome_v2_android.ui.room.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.cache.room.RoomCacheHelper;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoomDevicesNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {

    /**
     * Positions the user has checked; these are row positions, not device ids.
     */
    private Set<Integer> mCheckedIndexSet = new HashSet<>();
    /**
     * Positions whose device sits in another non-default room. It is filled only during binding,
     * so it covers just rows that have been bound.
     */
    private Set<Integer> mInOtherRoomIndexSet = new HashSet<>();

    /**
     * Room being edited; devices whose room id matches it are treated as already in it.
     */
    private String mCurrentRoomId;

    public RoomDevicesNewAdapter(@Nullable List<SHBaseDevice> data, @Nullable String roomId) {
        super(R.layout.item_room_device_list, data);
        mCurrentRoomId = roomId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView icon = holder.getView(R.id.iv_icon);
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(icon);
        CheckBox checkBox = holder.getView(R.id.iv_pick);
        // Checkbox drawable is set once per holder; convert only changes checked and enabled
        // state.
        checkBox.setButtonDrawable(StyleHelper.createFourStateRoundIconDrawable());
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        String deviceId = item.getDeviceId();
        int adapterPosition = helper.getAdapterPosition();
        RoomCacheHelper roomCacheHelper = RoomCacheManager.getInstance().getRoomCacheHelper();
        // The room cache decides which room holds the device; when it has none, the room id stays
        // null and the room name stays empty.
        SHRoom room = roomCacheHelper.getRoomByDeviceId(deviceId, false);
        boolean isCurrentRoom = false;
        boolean isDefaultRoom = false;
        String roomId = null;
        String roomName = "";
        if (room != null) {
            isDefaultRoom = room.isDefault();
            roomId = room.getId();
            roomName = room.getName();
        }
        // Example: with current room "A", a device cached in room "A" is checked and disabled. A
        // device in a non-default room named "Kitchen" is recorded as in another room, and one in
        // the default room is not.
        if (StringUtil.equals(mCurrentRoomId, roomId)) {
            isCurrentRoom = true;
        }
        // A device in a named room that is neither this room nor the default room is recorded as
        // being in another room. Entries are added or removed here each time a row is bound.
        if (!isCurrentRoom && !isDefaultRoom && !TextUtils.isEmpty(roomName)) {
            mInOtherRoomIndexSet.add(adapterPosition);
        } else {
            mInOtherRoomIndexSet.remove(adapterPosition);
        }

        ImageView iconView = helper.getView(R.id.iv_icon);
        String url = DeviceUtil.getProductIconUrl(item.getProductId());
        ImageLoaderUtil.loadImage(url, iconView);
        CheckBox checkBox = helper.getView(R.id.iv_pick);
        checkBox.setEnabled(!isCurrentRoom);
        helper.itemView.setEnabled(!isCurrentRoom);
        // A row shows checked if the user picked it or the device is already in this room; the
        // room name label shows only when the name is non-empty.
        helper.setChecked(R.id.iv_pick, mCheckedIndexSet.contains(adapterPosition) || isCurrentRoom)
                .setVisible(R.id.iv_pick, true)
                .setText(R.id.tv_name, SmartHomeCommonUtil.getDeviceName(item))
                .setText(R.id.tv_room_name, roomName)
                .setVisible(R.id.tv_room_name, !TextUtils.isEmpty(roomName));
    }

    public boolean isDeviceInOtherRoom(int position) {
        return mInOtherRoomIndexSet.contains(position);
    }


    /**
     * Returns the adapter's own set, so changes made through it alter the selection without a
     * redraw.
     */
    public Set<Integer> getCheckedIndexSet() {
        return mCheckedIndexSet;
    }

    public boolean isChecked(int position) {
        return mCheckedIndexSet.contains(position);
    }

    /**
     * Each add or remove redraws the whole list so the checkbox state matches the set.
     */
    public void addCheckedIndex(int index) {
        mCheckedIndexSet.add(index);
        notifyDataSetChanged();
    }

    public void removeCheckedIndex(int index) {
        mCheckedIndexSet.remove(index);
        notifyDataSetChanged();
    }
}
