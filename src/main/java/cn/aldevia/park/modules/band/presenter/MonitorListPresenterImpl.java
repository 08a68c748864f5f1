/*
 * Loads the monitor list for the check-monitor fragment in a single request of up to 100 entries,
 * with no paging. Both outcomes hide the fragment's loading indicator, and both act only while
 * isViewValid() is true. Success passes the list to showMonitorList, and failure shows the error
 * message.
 */
package cn.aldevia.park.modules.band.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.models.bandapi.BandMonitor;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandMonitorList;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.view.CheckMonitorFragment;

import java.util.List;

public class MonitorListPresenterImpl extends BasePresenter<CheckMonitorFragment> implements BandServiceContract.MonitorListPresenter {

    public MonitorListPresenterImpl(CheckMonitorFragment iView) {
        super(iView);
    }

    /**
     * 获取哨兵列表
     */
    @Override
    public void getMonitorList() {
        RequestBandGetBandMonitorList param = new RequestBandGetBandMonitorList();
        // Only limit is set, so monitors beyond the first 100 are never requested.
        param.limit = 100;
        BandServiceModel.getInstance().getMonitorList(param, new OnResponseCallback<List<BandMonitor>>() {
            @Override
            public void onSuccess(List<BandMonitor> result) {
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().showMonitorList(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMsg);
                }
            }
        });

    }
}
