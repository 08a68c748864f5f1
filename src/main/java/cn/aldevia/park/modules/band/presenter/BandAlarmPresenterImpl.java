/*
 * Drives the alarm list screen. It pages through the current user's alarm records ten at a time,
 * and it can mark every unread alarm as read. getAlarmList keeps a running offset: a refresh
 * resets it to zero, and each successful response advances it. The refresh flag is passed on to
 * the view with both outcomes, so the view can tell a reload from a next page. Results reach the
 * view only while getView() is non-null.
 */
package cn.aldevia.park.modules.band.presenter;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandAlarmList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSetBandAlarmRead;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.view.BandAlarmListFragment;

import java.util.Collections;
import java.util.List;

public class BandAlarmPresenterImpl extends BasePresenter<BandAlarmListFragment> implements BandServiceContract.BandAlarmPresenter {

    /**
     * Position of the next page to fetch. Only a refresh reset and a successful response change
     * it, and a failure leaves it as it was.
     */
    private int offset = 0;

    public BandAlarmPresenterImpl(BandAlarmListFragment iView) {
        super(iView);
    }

    /**
     * 标记告警记录为已读
     */
    @Override
    public void setAlarmMessageRead() {
        RequestBandSetBandAlarmRead request = new RequestBandSetBandAlarmRead();
        request.setTotal = 1; //1表示告警记录中所有未读的信息都要标记为已读
        request.userId = XLinkAgent.getInstance().getUserManager().getUserId();
        request.alertsIds = Collections.emptyList();
        // Both callbacks are empty, so the view is never told whether the marking succeeded.
        BandServiceModel.getInstance().setBandAlarmRead(request, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    /**
     * 获取告警记录列表
     * @param refresh
     */
    @Override
    public void getAlarmList(boolean refresh) {
        if (refresh) {
            offset = 0;
        }

        RequestBandGetBandAlarmList requestBandGetBandAlarmList = new RequestBandGetBandAlarmList();
        requestBandGetBandAlarmList.userId = XLinkAgent.getInstance().getUserManager().getUserId();
        requestBandGetBandAlarmList.type = 0;
        requestBandGetBandAlarmList.limit = 10;
        // The offset moves only when a response arrives, so a load-more call should wait for the
        // previous page. Ten-item pages give offsets 0, then 10, then 20.
        requestBandGetBandAlarmList.offset = offset;
        BandServiceModel.getInstance().getBandAlarmList(requestBandGetBandAlarmList, new OnResponseCallback<List<BandAlarmData>>() {
            @Override
            public void onSuccess(List<BandAlarmData> result) {
                // A null result counts as zero, so the offset stays put and the next call asks for
                // the same page again.
                offset += result == null ? 0 : result.size();
                if (getView() != null) {
                    getView().showAlarmList(refresh, result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().getAlarmListFail(refresh, code, errorMsg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposes the model singleton that the other band presenters also reach through
        // getInstance().
        BandServiceModel.getInstance().dispose();
    }
}
