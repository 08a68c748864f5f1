/*
 * Presenter for a device detail screen that sends control commands through an internal
 * DeviceListPresenter and relays that presenter's results to its own view. The inner view adapter
 * forwards success and failure only while this presenter's view is valid. getControlItem returns
 * null here; subclasses supply the choice lists.
 */
package cn.aldevia.smarthome_v2_android.ui.device.presenter;

import androidx.annotation.Nullable;

import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.contract.NativeDeviceDetailContact;
import cn.aldevia.smarthome_v2_android.ui.device.model.ControlItem;

import java.util.List;

public class NativeDeviceDetailPresenter extends BasePresenter<NativeDeviceDetailContact.View> implements NativeDeviceDetailContact.Presenter  {

    private DeviceListPresenter devicePresenter;


    public NativeDeviceDetailPresenter() {
        // Created once per presenter; the adapter is an inner class, so its callbacks reach this
        // presenter's view.
        devicePresenter = new DeviceListPresenter(new DeviceViewImpl());
    }

    @Override
    public void controlDevice(@Nullable String deviceId, @Nullable List<XGDeviceProperty> properties) {
        devicePresenter.controlDevice(deviceId, properties);
    }

    /**
     * Returns null, not an empty list, so callers holding the base type must handle null.
     */
    @Override
    public List<ControlItem> getControlItem(int type) {
        return null;
    }

    private class DeviceViewImpl extends DeviceListContract.ViewImpl {
        @Override
        public void controlDevice(String data) {
            // Results that arrive after the view is no longer valid are dropped rather than
            // delivered.
            if (!isViewValid()) {
                return;
            }
            getView().setControlResult(data);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (!isViewValid()) {
                return;
            }
            getView().onFailed(code, msg);
        }
    }
}
