/*
 * Groups four view and presenter pairs for the smart-watch feature: watch list with geo-fence,
 * alarm messages, monitor list and adding a watch. Each presenter method starts an operation whose
 * outcome comes back through a matching view callback, mostly as a success flag with an error code
 * or message.
 */
package cn.aldevia.park.modules.band.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.estate.api.models.bandapi.BandMonitor;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.List;

/**
 * 智能手表服务：手表列表/电子围栏、告警消息、周边监控、添加手表
 */
public interface BandServiceContract {

    interface BandListView extends BaseContract.BaseView {

        /**
         * Echoes isOpen so the view knows which state was requested.
         */
        void switchGeoFenceStateResult(boolean isSuccess, boolean isOpen, String errorMsg);

        void setGeoFenceResult(boolean isSuccess, String errorMsg);

        /**
         * Echoes imei and name alongside the outcome, identifying which watch was renamed.
         */
        void setBandNameResult(boolean isSuccess, String imei, String name, int code, String errorMsg);

        void unboundBandResult(boolean isSuccess, int code, String errorMsg);

        void removeGeoFenceResult(boolean isSuccess, String errorMsg);

        void getBandAlarmUnreadCountResult(int count);

        void showBandList(List<BandData> bandInfoList);

        /**
         * Failure path for getBandList, carrying the code and message.
         */
        void onShowBandListFail(int code, String errorMsg);
    }

    interface BandListPresenter extends BaseContract.BasePresenter {

        void switchGeoFenceState(boolean isOpen, String userId, List<String> imeiIds);

        /**
         * The vertex list is given as FMMapCoord map coordinates.
         */
        void setGeoFence(List<FMMapCoord> vertexs, String userId, List<String> imeiIds);

        void setBandName(String imei, String name);

        void unbindBand(String imei);

        void removeGeoFence(String userId, List<String> imeiIds);

        void getBandAlarmUnreadCount(String userId);

        /**
         * stopBandListAutoRefresh is the counterpart to a request made with autoRefresh true.
         */
        void getBandList(String userId, String currentProjectId, boolean autoRefresh);

        void stopBandListAutoRefresh();

        void onDestroy();
    }

    interface BandAlarmView extends BaseContract.BaseView {

        /**
         * Both alarm callbacks echo the refresh flag given to getAlarmList.
         */
        void showAlarmList(boolean refresh, List<BandAlarmData> alarmList);

        void getAlarmListFail(boolean refresh, int code, String errorMsg);
    }

    interface BandAlarmPresenter extends BaseContract.BasePresenter {

        void setAlarmMessageRead();

        void getAlarmList(boolean refresh);

        void onDestroy();
    }

    interface MonitorListView extends BaseContract.BaseView {

        void showMonitorList(List<BandMonitor> monitors);
    }

    interface MonitorListPresenter extends BaseContract.BasePresenter {

        void getMonitorList();
    }

    interface OperateBandView extends BaseContract.BaseView {

        /**
         * The outcome of addBand arrives as a single string.
         */
        void addBandDone(String result);
    }

    interface OperateBandPresenter extends BaseContract.BasePresenter {

        void addBand(String userId, String imei, String alias);
    }
}
