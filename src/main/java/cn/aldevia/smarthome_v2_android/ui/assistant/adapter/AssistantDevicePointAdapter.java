/*
 * Renders each device point as a grid item with its name, the installed device's name, its room,
 * and an install status shown in green or grey. On each bind, convert looks the point's install
 * device id up in the device cache. The point counts as installed only when that lookup returns a
 * device. The name, status text and status colour all follow from that one result.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.adapter;

import android.text.TextUtils;

import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AssistantDevicePointAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {

    public AssistantDevicePointAdapter() {
        super(R.layout.item_assistant_device_point, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        /**
         * 设备点名称为空时，已安装则取具体设备的名称，否则为未知设备
         * 如果点位未安装具体设备，状态为暂无安装，设备名称为空
         * 如果点位已安装具体设备，则状态为已安装，设备名称为具体设备的名称
         */
        String roomName = SmartHomeCommonUtil.getDevicePointBelongRoomName(item.getDeviceId());
        boolean hasInsatlledDevice = false;
        SHBaseDevice installedDevice = null;
        // An empty install device id skips the cache lookup, and a non-empty id with no cached
        // device is treated the same way: the status reads 暂无安装 in grey and tv_device_name stays
        // empty.
        if (!TextUtils.isEmpty(item.getInstallDeviceId())) {
            installedDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(item.getInstallDeviceId());
            hasInsatlledDevice = installedDevice != null;
        }
        String installDeviceName = "";
        if(hasInsatlledDevice) {
            installDeviceName = SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(installedDevice);
        }

        // The point's own name wins. When it is empty, the installed device's name is used, and
        // when there is no installed device either, the label is 未知设备. For example, with an empty
        // point name and a cached installed device, tv_name and tv_device_name show the same text.
        String deviceName = !TextUtils.isEmpty(item.getDeviceName()) ?
                item.getDeviceName() :
                (hasInsatlledDevice ? SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(installedDevice) : "未知设备");

        // When the room name is empty, the room label is hidden rather than left blank, so the
        // layout does not keep a gap for it.
        helper.setText(R.id.tv_name, deviceName).setText(R.id.tv_device_name, installDeviceName)
                .setText(R.id.tv_room_name, roomName).setVisible(R.id.tv_room_name, !TextUtils.isEmpty(roomName))
                .setText(R.id.tv_status, hasInsatlledDevice ? "已安装" : "暂无安装")
                .setTextColor(R.id.tv_status, hasInsatlledDevice ? mContext.getResources().getColor(R.color.color_2DBE76) : mContext.getResources().getColor(R.color.color_919191));


    }
}
