/*
 * Declares the view and presenter interfaces for the message screens. There is a message center
 * that loads message types and each category, presenter/view pairs for social service, device
 * alarm and notice lists, and a detail presenter for one social service message. The list
 * presenters page by offset and size and can mark given messages or all messages read. Their views
 * receive the loaded lists.
 */
package cn.aldevia.park.modules.info.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.info.model.MessageType;
import cn.aldevia.park.modules.info.model.ParkMessage;

import java.util.List;

public interface InfoContract {

    interface MessageCenterView extends BaseContract.BaseView {

        void setMessageTypeList(List<MessageType> messageTypeList);
    }

    interface MessageCenterPresenter extends BaseContract.BasePresenter {

        void getMessageTypeList();

        void getSocialServiceList();

        void getDeviceAlarmList();

        void getMessageNoticeList();

        /**
         * onDestroy is declared only here and on DeviceAlarmPresenter.
         */
        void onDestroy();

    }

    interface SocialServiceView extends BaseContract.BaseView {

        void showServiceList(List<ParkMessage> list);

    }

    interface SocialServicePresenter extends BaseContract.BasePresenter {

        void getSocialServiceList(int pageOffset, int pageSize);

        void setMessageRead(List<ParkMessage> messageList);

        void setAllMessageRead();

    }

    interface DeviceAlarmView extends BaseContract.BaseView {

        void showAlarmList(List<ParkMessage> list);

    }

    interface DeviceAlarmPresenter extends BaseContract.BasePresenter {

        void getAlarmInfoList(int pageOffset, int pageSize);

        void setMessageRead(List<ParkMessage> messageList);

        void onDestroy();

        void setAllMessageRead();
    }

    interface MessageNoticeView extends BaseContract.BaseView {

        void setMessageNoticeList(List<ParkMessage> list);

        void setAllMessageRead();

    }

    interface MessageNoticePresenter extends BaseContract.BasePresenter {

        void getMessageNoticeList(int pageOffset, int pageSize);

        void setMessageNoticesRead(List<ParkMessage> messageList);

        void setAllMessageRead();

    }

    /**
     * Has no paired view interface in this contract, and it marks a single message read instead of
     * a list.
     */
    interface SocialServiceDetailPresenter extends BaseContract.BasePresenter {

        void setMessageRead(ParkMessage message);

    }
}
