/*
 * Reacts to device-table changes. The first put of a key requests that product's data point
 * template. Removing a device or clearing the table drops the matching entries from the manager's
 * pending state-notify map, under that map's own lock.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.data.OnDataChangedListener;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

/**
 * 设备表变化：新设备加入时准备它产品的数据点模板，设备移除时清掉它的待通知状态
 */
class DeviceDataChangedListener implements OnDataChangedListener<String, XDevice> {

    private final XLinkDeviceManager mManager;

    DeviceDataChangedListener(@NotNull XLinkDeviceManager manager) {
        mManager = manager;
    }

    @Override
    public void onDataPut(String key, XDevice value, XDevice oldValue) {
        // Only a new key triggers the request; replacing an existing device (oldValue non-null)
        // does not.
        if (value != null && oldValue == null) {
            XLinkDataPointManager.getInstance().requestProductTemplate(value.getProductId());
        }
    }

    @Override
    public void onDataRemoved(String key, XDevice value) {
        synchronized (mManager.pendingNotifyDevices) {
            mManager.pendingNotifyDevices.remove(key);
        }
    }

    @Override
    public void onDataCleared() {
        synchronized (mManager.pendingNotifyDevices) {
            mManager.pendingNotifyDevices.clear();
        }
    }
}
