/*
 * Lists room cards for a home, each with the room name, a grid of up to four device icons and a
 * background that marks whether anything in the room is on. Binding resolves the room's device ids
 * against the device cache and builds a nested RoomListDevicesNewAdapter for the preview grid. It
 * then counts online devices and online devices whose cached power_switch property is false to
 * pick the background. A 100 dp footer is added below the list.
 */
package cn.aldevia.smarthome_v2_android.ui.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.TranslateHelperView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RoomListNewAdapter extends BaseQuickAdapter<SHRoom, BaseViewHolder> {
    /**
     * Static, so one map is shared by all instances; each constructor replaces it, dropping state
     * from earlier instances.
     */
    private static SparseBooleanArray sRoomState;

    public RoomListNewAdapter(@NonNull Context context, @Nullable List<SHRoom> data) {
        super(R.layout.item_room, data);
        sRoomState = new SparseBooleanArray();
        // Spacer footer, 100 dp tall, so the last card can scroll clear of the bottom edge.
        View fullLine = TranslateHelperView.getView(context, -1, DisplayUtils.dip2px(100.0F));
        setFooterView(fullLine);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, SHRoom item) {

        Collection<String> deviceIds = item.getDeviceIds();
        List<SHBaseDevice> roomDevices = new ArrayList<>(deviceIds.size());
        // Ids with no cached device are skipped, so the counts below cover only known devices.
        for (String deviceId : deviceIds) {
            SHBaseDevice device = DeviceCacheManager.getInstance().getDeviceCacheHelper().getUserDeviceById(deviceId);
            if (device != null) {
                roomDevices.add(device);
            }
        }
        helper.setText(R.id.tv_room_name, item.getName())
                .setVisible(R.id.iv_more, roomDevices.size() > 4);
        RecyclerView mDeviceRecyclerView = helper.getView(R.id.rv_room_device);
        RoomListDevicesNewAdapter adapter = new RoomListDevicesNewAdapter(roomDevices.size() > 4 ? roomDevices.subList(0, 4) : roomDevices);
        mDeviceRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mDeviceRecyclerView.setAdapter(adapter);
        // Touches on the nested grid go to the card's own view, so the card gets them rather than
        // the inner list.
        mDeviceRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });

        int onlineCount = 0;
        int closeCount = 0;
        for (SHBaseDevice device : roomDevices) {
            if (DeviceUtil.isDeviceOnline(device)) {
                onlineCount++;
                Map<String, XGDeviceProperty> devicePropertyMap = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourcePropertiesMap(device.getDeviceId());
                if (devicePropertyMap != null) {
                    XGDeviceProperty powerSwitch = devicePropertyMap.get("power_switch");
                    if (powerSwitch != null && powerSwitch.getValue() instanceof Boolean) {
                        Boolean aBoolean = (Boolean) powerSwitch.getValue();
                        if (aBoolean != null && !aBoolean) {
                            closeCount++;
                        }
                    }
                }
            }
        }

        // Gray only when every online device has power_switch false, including when no device is
        // online. Example: 2 online, both off gives 2 == 2, so gray; 2 online with one off gives 2
        // != 1, so white. An empty room is always white.
        boolean highlight = onlineCount != closeCount || roomDevices.isEmpty();
        // The result is stored under the row's adapter position in the shared static map.
        sRoomState.put(helper.getAdapterPosition(), highlight);
        helper.setBackgroundRes(R.id.cl_content, highlight ? R.drawable.smart_home_shape_bg_corner_white : R.drawable.smart_home_bg_corner_gray);

    }
}
