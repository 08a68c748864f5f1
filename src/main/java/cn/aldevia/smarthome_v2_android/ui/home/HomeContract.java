/*
 * Defines the home screen's contract between a Presenter, which takes requests such as loading
 * home details, joining a home by family PIN, answering home invites and house transfers, and
 * fetching configs, alarms, notices and the user's homes, and a View, which receives the outcomes
 * through callbacks. The two sides share no state here. ViewImpl supplies an empty body for every
 * View callback and hands its BaseView to BaseViewImpl, so a subclass overrides only the callbacks
 * it cares about.
 */
package cn.aldevia.smarthome_v2_android.ui.home;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;

import java.util.List;

public interface HomeContract {
    interface View extends BaseContract.BaseView {
        void homeLinkAuth();

        void getHomeDetail(SHHome shHomeDetailInfo);

        void onFailure(int errCode, String errMsg);

        void joinHomeResult(Result<Boolean> homeInfo);

        void acceptHomeInvite(String s);

        void refuseHomeInvite(String s);

        void acceptHouseTransfer(String result);

        void refuseHouseTransfer(String result);

        void getConfigs();

        void getHomeDetailFailure(int code, String msg);

        void setMessageReadState(int type, boolean unreadAlarm);

        void showUserHomes(List<SHHome> shHomeDetailInfos);

        void showAliOpenId(String aliOpenId);
    }

    interface Presenter {
        void homeLinkAuth();

        void getHomeDetail(String ralateId);

        void joinHome(@NonNull String familyPin);

        void acceptHomeInvite(@NonNull String homeId, @NonNull String inviteId);

        void refuseHomeInvite(@NonNull String homeId, @NonNull String inviteId);

        void acceptHouseTransfer(@NonNull String houseId, @NonNull String transferId);

        void refuseHouseTransfer(@NonNull String houseId, @NonNull String transferId);

        void getConfigs();

        void getDeviceAlarms();

        void getNotification(String home_id);

        void getMessageNotices(String cell_ids);

        @NonNull
        String getUserId();

        void getUserHomes();
    }

    /**
     * Each override below has an empty body, so a callback a subclass does not override is
     * silently dropped.
     */
    class ViewImpl extends BaseContract.BaseViewImpl implements View {
        public ViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void homeLinkAuth() {

        }

        @Override
        public void getHomeDetail(SHHome shHomeDetailInfo) {

        }

        @Override
        public void onFailure(int errCode, String errMsg) {

        }

        @Override
        public void joinHomeResult(Result<Boolean> homeInfo) {

        }

        @Override
        public void acceptHomeInvite(String s) {

        }

        @Override
        public void refuseHomeInvite(String s) {

        }

        @Override
        public void acceptHouseTransfer(String result) {

        }

        @Override
        public void refuseHouseTransfer(String result) {

        }

        @Override
        public void getConfigs() {

        }

        @Override
        public void getHomeDetailFailure(int code, String msg) {

        }

        /**
         * The first parameter is named unreadMsg here but type in the interface; Java matches
         * overrides by signature only, so this still implements setMessageReadState.
         */
        @Override
        public void setMessageReadState(int unreadMsg, boolean unreadAlarm) {

        }

        @Override
        public void showUserHomes(List<SHHome> shHomeDetailInfos) {

        }

        @Override
        public void showAliOpenId(String aliOpenId) {

        }
    }
}
