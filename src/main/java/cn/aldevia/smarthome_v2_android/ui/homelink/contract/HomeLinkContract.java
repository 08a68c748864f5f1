/*
 * Declares the view and presenter sides of a screen flow that authorizes external devices and adds
 * or binds them on two platforms, including gateway sub-devices. Each presenter request has a view
 * callback of matching name, which reports a success flag plus the device ids involved, so a
 * presenter drives the flow by calling back into the view once each step ends. ViewImpl gives
 * every callback an empty body, so a caller can subclass it and override only the results it
 * handles.
 */
package cn.aldevia.smarthome_v2_android.ui.homelink.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.Device;

import java.util.List;

public interface HomeLinkContract {
    interface HomeLinkView extends BaseContract.BaseView {
        void authAliDeviceResult(boolean isSuccess, String deviceId);

        void addExtDevice2XlinkPlatformResult(boolean isSuccess,final String entityType,String deviceId);

        void bindExtDevice2XlinkPlatformResult(boolean is, String deviceId, String extDeviceId);

        void getExtProductInfoResult(boolean isSuccess, String deviceID);

        void bindExtDevice2ExtPlatformResult(boolean isSuccess, String deviceId, String extDeviceId);

        void addExtGatewaySubDevices2XlinkPlatformResult(boolean isSuccess, String deviceId, String extDeviceId);
    }

    interface HomeLinkPresenter extends BaseContract.BasePresenter {
        void authAliDevice(String extDeviceId, List<String> zigbee_mac, int primaryType);

        void addExtDevice2XlinkPlatform(String deviceId, String name, String id);

        void bindExtDevice2XlinkPlatform(List<String> deviceIds, String aliDeviceId, int primaryType);

        void getExtProductInfo(Device xlinkDevice);

        void bindExtDevice2ExtPlatform(Device extProductDevice);

        void addExtGatewaySubDevices2XlinkPlatform(String platformUid, String subDevices, String deviceId);
    }

    /**
     * Every method here is a no-op, including the loading and tip methods inherited from the base
     * view, so an instance silently drops any result it receives.
     */
    class ViewImpl implements HomeLinkView {

        @Override
        public void showTipMsg(String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void authAliDeviceResult(boolean isSuccess, String deviceId) {

        }

        @Override
        public void addExtDevice2XlinkPlatformResult(boolean isSuccess, final String primaryType, String deviceId) {

        }

        @Override
        public void bindExtDevice2XlinkPlatformResult(boolean is, String deviceId, String extDeviceId) {

        }

        @Override
        public void getExtProductInfoResult(boolean isSuccess, String deviceID) {

        }

        /**
         * Java matches an override by parameter types and order, not by names, so this third
         * String carries whatever the presenter passes as the interface's extDeviceId.
         */
        @Override
        public void bindExtDevice2ExtPlatformResult(boolean isSuccess, String deviceID, String errorMsg) {

        }

        @Override
        public void addExtGatewaySubDevices2XlinkPlatformResult(boolean isSuccess, String deviceID, String errorMsg) {

        }
    }
}
