/*
 * Defines the presenter and view contract for listing a house's device points and for installing a
 * device on a point or removing it. The presenter receives requests, and the view receives each
 * outcome as a Result. ViewImpl wraps another BaseView and gives every result callback an empty
 * body, so a subclass only overrides the callbacks it needs.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.List;

public interface AssistantDevicePointInstallContact {
    interface Presenter extends BaseContract.BasePresenter {
        /**
         * 获取设备点列表
         *
         * @param houseId
         * @param homeId
         */
        void getDevicePoints(@NonNull String houseId, @NonNull String homeId);

        /**
         * Install and uninstall take the same three ids. Only the device record id may be null.
         */
        void installDevice2DevicePoint(@NonNull String deviceId, @Nullable String deviceRecordId, @NonNull String devicePointId);
        void uninstallDeviceFromDevicePoint(@NonNull String deviceId, @Nullable String deviceRecordId, @NonNull String devicePointId);

    }

    interface View extends BaseContract.BaseView {
        /**
         * 获取设备点列表结果
         *
         * @param result
         */
        void getDevicePointsResult(Result<List<SHBaseDevice>> result);

        /**
         * 安装设备到设备点结果
         * @param result
         */
        void installDevice2DevicePointResult(Result<Boolean> result);

        /**
         * 卸载设备从设备点结果
         * @param result
         */
        void uninstallDeviceFromDevicePointResult(Result<Boolean> result);

    }

    /**
     * Adapter-style base: it passes the wrapped view to BaseViewImpl and implements every View
     * callback as a no-op.
     */
    class ViewImpl extends BaseContract.BaseViewImpl implements View {
        public ViewImpl(BaseContract.BaseView view) {
            super(view);
        }

        /**
         * With the empty body, the device point list is dropped unless a subclass overrides this
         * method.
         */
        @Override
        public void getDevicePointsResult(Result<List<SHBaseDevice>> result) {

        }

        @Override
        public void installDevice2DevicePointResult(Result<Boolean> result) {

        }

        @Override
        public void uninstallDeviceFromDevicePointResult(Result<Boolean> result) {

        }


    }
}
