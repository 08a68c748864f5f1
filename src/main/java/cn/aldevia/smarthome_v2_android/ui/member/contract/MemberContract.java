/*
 * Pairs presenter requests for managing a home and its members with view callbacks named after the
 * request they answer. Those requests cover the home name and details, members and their remarks,
 * admin change, QR invites, removal, and device sharing and authorities. Most results reach the
 * view as a plain string, while lists, homes and bitmaps come back as typed values. ViewImpl
 * supplies no-op bodies so that a screen, such as the device-assign fragment, overrides only the
 * callbacks it uses.
 */
package cn.aldevia.smarthome_v2_android.ui.member.contract;

import android.content.Context;
import android.graphics.Bitmap;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

import java.util.List;

public interface MemberContract {

    interface Presenter {

        void getHomeDetail(String homeId);

        void modifyHomeName(String homeId, String homeName);

        void getHomeMember(String homeId, String userId);

        void managerChange(String homeId, String userId);

        /**
         * Unlike the invite contract, the house role here is passed as a String.
         */
        void generateQrCode(Context context, String homeId, String homeName, String houseRole, String inviterName, String userId);

        void setRemark(String homeId,String userId, String remark);

        void removeMember(String homeId, String userId);

        void getSharedDevices(String homeId, String userId);

        void getTargetHomeDevices(String homeId);

        /**
         * The assign fragment calls this with isQuickLink false and an "RW" authority for each
         * device.
         */
        void modifyDeviceAuthorities(String homeId, String userId, boolean isQuickLink, List<SHDeviceAuthority> deviceAuthorities);

        void modifyDeviceSelf(String homeId, List<String> devIdList);
    }

    /**
     * It is declared before View, which Java allows inside an interface. It overrides every View
     * callback, including the base tip and loading ones.
     */
    abstract class ViewImpl implements View {
        @Override
        public void getHomeDetail(SHHome home) {

        }

        @Override
        public void modifyHomeName(String data) {

        }

        @Override
        public void getHomeMember(List<HomeUser> users) {

        }

        @Override
        public void managerChange(String data) {

        }

        @Override
        public void generateQrCode(Bitmap bitmap) {

        }

        @Override
        public void setRemark(String data) {

        }

        @Override
        public void removeMember(String data) {

        }

        @Override
        public void getSharedDevices(List<SHBaseDevice> devices) {

        }

        @Override
        public void modifyDeviceAuthorities(String data) {

        }

        @Override
        public void modifyDeviceSelf(String data) {

        }

        @Override
        public void getHomeDetailFailed(int code, String msg) {

        }

        @Override
        public void onFailed(int code, String msg) {

        }

        @Override
        public void showTipMsg(String msg) {

        }

        public void showTipMsg(int resId) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void getTargetHomeDevices(List<SHBaseDevice> devices) {

        }
    }

    /**
     * Each callback is named after the presenter request whose result it carries.
     */
    interface View extends BaseContract.BaseView {

        void getHomeDetail(SHHome home);

        void modifyHomeName(String userId);

        void getHomeMember(List<HomeUser> users);

        void managerChange(String userId);

        void generateQrCode(Bitmap bitmap);

        void setRemark(String userId);

        void removeMember(String userId);

        void getSharedDevices(List<SHBaseDevice> devices);

        void modifyDeviceAuthorities(String userId);

        void modifyDeviceSelf(String userId);

        /**
         * Failures when loading home details get their own callback, apart from onFailed.
         */
        void getHomeDetailFailed(int code, String msg);

        void onFailed(int code, String msg);

        /**
         * Receives the device list requested by getTargetHomeDevices.
         */
        void getTargetHomeDevices(List<SHBaseDevice> devices);
    }
}
