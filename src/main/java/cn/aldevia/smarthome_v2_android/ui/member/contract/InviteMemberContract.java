/*
 * Pairs presenter requests for inviting into a home, either by QR code or by phone, and for
 * loading that home's info, with the view callbacks that receive their results. ViewImpl gives an
 * empty body to every callback, so a caller overrides only the ones it needs.
 */
package cn.aldevia.smarthome_v2_android.ui.member.contract;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.member.model.SHDeviceAuthority;

import java.util.List;

public interface InviteMemberContract {

    interface Presenter {

        void getHomeInfo(String homeId);

        /**
         * The activity is passed in along with the home, user, role, remark, sharing flag and
         * per-device authorities.
         */
        void inviteByQrCode(AppCompatActivity activity, String homeId, String userId, int houseRole, String remark, boolean industrySharing, List<SHDeviceAuthority> deviceAuthorityList);

        void inviteByPhone(String mobilePhone, String remark, List<String> deviceIdList);
    }

    interface View extends BaseContract.BaseView {

        void showTargetHomeInfo(SHHome home);

        void onFailed(int code, String msg);

        /**
         * The QR invite result arrives as a Bitmap.
         */
        void inviteByQrCode(Bitmap bitmap);

        /**
         * The phone invite result arrives as a string.
         */
        void inviteByPhone(String data);
    }

    /**
     * Covers the base view's tip and loading methods as well as this contract's callbacks, each as
     * a no-op.
     */
    abstract class ViewImpl implements InviteMemberContract.View {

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
        public void showTargetHomeInfo(SHHome home) {

        }

        @Override
        public void onFailed(int code, String msg) {

        }

        @Override
        public void inviteByQrCode(Bitmap bitmap) {

        }

        @Override
        public void inviteByPhone(String data) {

        }
    }
}
