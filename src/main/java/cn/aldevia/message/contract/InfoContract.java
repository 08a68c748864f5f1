/*
 * Groups the view and presenter interfaces for the message screens: message center, social
 * service, device alarm, message notice and social service detail. Each view extends
 * BaseContract.BaseView and each presenter extends BaseContract.BasePresenter, so a screen is
 * built as a pair where the presenter loads data and pushes it to the view, for example
 * showAlarmList or setMessageNoticeList.
 */
package cn.aldevia.message.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.message.model.MessageType;
import cn.aldevia.message.model.ParkMessage;

import java.util.List;

public interface InfoContract {


    /**
     * 消息中心
     */
    interface MessageCenterView extends BaseContract.BaseView {

        boolean isShownDeviceAlarm();

        boolean isShownMessageNotice();

        boolean isShownSocialService();

        void setMessageTypeList(List<MessageType> typeList);

        String getProjectId();

    }

    /**
     * Only this presenter and DeviceAlarmPresenter declare onDestroy, so the other presenters
     * expose no teardown through this contract.
     */
    interface MessageCenterPresenter extends BaseContract.BasePresenter {

        void getDeviceAlarmList();

        void getMessageNoticeList();

        void getSocialServiceList();

        void getMessageTypeList();

        void onDestroy();
    }

    /**
     * 社区服务
     */
    interface SocialServiceView extends BaseContract.BaseView {

        void showServiceList(List<ParkMessage> messages);

        String getProjectId();

    }

    interface SocialServicePresenter extends BaseContract.BasePresenter {

        /**
         * Lists are fetched by type and page number; results come back to the view through
         * showServiceList.
         */
        void getSocialServiceList(int type, int page);

        /**
         * 以消息列表来设置为已读
         */
        void setMessageRead(List<ParkMessage> messages);

        void setAllMessageRead();
    }

    /**
     * 设备告警
     */
    interface DeviceAlarmView extends BaseContract.BaseView {

        /**
         * Receives each loaded page of alarms as ParkMessage objects, the same model the notice
         * and social service screens use.
         */
        void showAlarmList(List<ParkMessage> dataList);
    }

    interface DeviceAlarmPresenter extends BaseContract.BasePresenter {

        void getAlarmInfoList(int type, int page);

        /**
         * 以消息列表来设置为已读
         */
        void setMessageRead(List<ParkMessage> messages);

        void setAllMessageRead();

        void onDestroy();

    }

    /**
     * 信息公告
     */
    interface MessageNoticeView extends BaseContract.BaseView {
        /**
         * 设置数据
         */
        void setMessageNoticeList(List<ParkMessage> parkMessages);

        /**
         * 一键已阅
         */
        void setAllMessageRead();
    }

    /**
     * Marking read works either for a given list of messages or for all of them at once, matching
     * the view's setAllMessageRead callback.
     */
    interface MessageNoticePresenter extends BaseContract.BasePresenter {

        void getMessageNoticeList(int type, int page);

        /**
         * 以消息列表来设置为已读
         */
        void setMessageNoticesRead(List<ParkMessage> messages);

        /**
         * 一键已读
         */
        void setAllMessageRead();
    }

    /**
     * 社区服务详情
     */
    interface SocialServiceDetailView extends BaseContract.BaseView {

        String getProjectId();
    }

    /**
     * Unlike the list presenters, the detail presenter marks one message read by its id string.
     */
    interface SocialServiceDetailPresenter extends BaseContract.BasePresenter {

        /**
         * 设置已读详情
         */
        void setMessageRead(String messageId);
    }
}
