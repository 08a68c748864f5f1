package cn.aldevia.message.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.DeviceAlarmModel;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.view.DeviceAlarmActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmPresenterImpl extends BasePresenter<DeviceAlarmActivity> implements InfoContract.DeviceAlarmPresenter {
    private List<ParkMessage> mWarningInfoList = new ArrayList<>();

    public DeviceAlarmPresenterImpl(DeviceAlarmActivity t) {
        super(t);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getAlarmInfoList(int offset, int limit) {
        DeviceAlarmModel.getInstance().getDeviceAlarmList(offset, limit, new OnResponseCallback<List<ParkMessage>>() {
            @Override
            public void onSuccess(List<ParkMessage> result) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showAlarmList(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void setMessageRead(List<ParkMessage> parkMessageList) {
        List<String> readIds = new ArrayList<>();
        if (parkMessageList != null) {
            for (ParkMessage parkMessage : parkMessageList) {
                if (!parkMessage.isRead()) {
                    readIds.add(parkMessage.getMessageId());
                }
            }
            if (readIds.size() > 0) {
                DeviceAlarmModel.getInstance().setMessageRead(readIds, new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_DEVICE_ALARM, "FROM_DEVICE_ALARM");
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {

                    }
                });
            }
        }

    }

    @Override
    public void setAllMessageRead() {
        DeviceAlarmModel.getInstance().setAllMessageRead(new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoManager.getInstance().refreshMessageState(IMessageService.MessageType.TYPE_DEVICE_ALARM, "FROM_DEVICE_ALARM");
            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }
}
