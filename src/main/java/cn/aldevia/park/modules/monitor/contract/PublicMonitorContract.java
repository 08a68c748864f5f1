/*
 * Pairs a view that shows a list of public monitors with a presenter that fetches that list.
 */
package cn.aldevia.park.modules.monitor.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.park.modules.monitor.model.Monitor;

import java.util.List;

public interface PublicMonitorContract {
  interface PublicMonitorView extends BaseContract.BaseView {
    void showMonitorList(List<Monitor> monitorList);
  }

  interface PublicMonitorPresenter extends BaseContract.BasePresenter {
    void getMonitorList();
  }
}
