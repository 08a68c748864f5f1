/*
 * Declares the detail screen's contract. Presenter sends property changes to a device and builds
 * control items for a category id, and View takes either a result string or a failure code with a
 * description.
 */
package cn.aldevia.smarthome_v2_android.ui.device.contract;

import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.ui.device.model.ControlItem;

import java.util.List;

public interface NativeDeviceDetailContact {

    interface View extends BaseContract.BaseView {
        void onFailed(int code, String description);

        void setControlResult(String data);
    }

    interface Presenter {

        void controlDevice(@Nullable String deviceId, @Nullable List<XGDeviceProperty> properties);

        /**
         * Unlike the other requests, this one returns its items directly instead of through a View
         * callback.
         */
        List<ControlItem> getControlItem(int categoryId);
    }

}
