package cn.aldevia.park.modules.monitor.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.modules.monitor.contract.PublicMonitorContract;
import cn.aldevia.park.modules.monitor.model.Monitor;
import cn.aldevia.park.modules.monitor.model.MonitorModel;
import cn.aldevia.park.modules.monitor.view.PublicMonitorActivity;

import java.util.List;

public class PublicMonitorPresenterImpl extends BasePresenter<PublicMonitorActivity> implements PublicMonitorContract.PublicMonitorPresenter {

  public PublicMonitorPresenterImpl(PublicMonitorActivity activity) {
    super(activity);
  }

  @Override
  public void getMonitorList() {
    MonitorModel.getInstance().getMonitors(new OnResponseCallback<List<Monitor>>() {
      @Override
      public void onSuccess(List<Monitor> monitorList) {
        // The response may arrive after the view is detached, and it is dropped then. Loading is
        // hidden on both success and failure.
        if (getView() == null) {
          return;
        }
        getView().hideLoading();
        getView().showMonitorList(monitorList);
      }

      @Override
      public void onFailed(int errorCode, String message) {
        if (getView() == null) {
          return;
        }
        getView().hideLoading();
        getView().showTipMsg(message);
      }
    });
  }
}
