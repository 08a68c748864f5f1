/*
 * View/presenter contract for Taobao account binding and Ali device control: the presenter starts
 * each operation and reports back through the view's matching Result callback. ViewImpl is a
 * do-nothing view that can be subclassed to override only the callbacks of interest. The integer
 * constants are Ali device status codes.
 */
package cn.aldevia.smarthome_v2_android.ali.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;

import java.util.List;

public interface AliContract {

    interface View extends BaseContract.BaseView {

        void bindTaoBaoAccountResult(boolean isSuccess, String result, String msg);

        void unbindTaoBaoAccountResult(boolean isSuccess, boolean isHandle);

        void checkTaoBaoAccountBoundResult(boolean isSuccess, boolean isBound, String errMsg);

        void controlAliDeviceResult(boolean isSuccess, String msg);

        void getAliDevicesInfoResult(boolean isSuccess, String result, String errorMsg);

    }

    interface Presenter extends BaseContract.BasePresenter {

        void bindTaoBaoAccount(String authCode);

        void unbindTaoBaoAccount();

        void checkTaoBaoAccountBound();

        void controlAliDevice(String localDeviceId, List<XGDeviceProperty> property);

        void getExtDevicesInfo(List<String> iotId);

    }

    /**
     * Every method is empty, including the base view's tip and loading hooks, so an anonymous
     * subclass only has to override the callbacks it cares about.
     */
    class ViewImpl implements View {
        @Override
        public void bindTaoBaoAccountResult(boolean isSuccess, String result, String msg) {

        }

        @Override
        public void unbindTaoBaoAccountResult(boolean isSuccess, boolean isHandle) {

        }

        @Override
        public void checkTaoBaoAccountBoundResult(boolean isSuccess, boolean isBound, String errMsg) {

        }

        @Override
        public void controlAliDeviceResult(boolean isSuccess, String msg) {

        }

        @Override
        public void getAliDevicesInfoResult(boolean isSuccess, String result, String errorMsg) {

        }

        @Override
        public void showTipMsg(String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }
    }

    /**
     * The four statuses use the codes 0, 1, 3 and 8, not a contiguous range, so a code cannot be
     * treated as an index into these constants.
     */
    int ALI_DEVICE_STATUS_INACTIVATED = 0; // 未激活

    int ALI_DEVICE_STATUS_ONLINE = 1; // 在线

    int ALI_DEVICE_STATUS_OFFLINE = 3; // 离线

    int ALI_DEVICE_STATUS_DISABLE = 8; // 禁用
}
