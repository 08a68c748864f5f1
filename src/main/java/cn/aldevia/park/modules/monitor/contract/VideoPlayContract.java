/*
 * Declares a view that plays a stream URL and a presenter that resolves the URL and cleans up on
 * destroy.
 */
package cn.aldevia.park.modules.monitor.contract;

import cn.aldevia.base.contract.BaseContract;

public interface VideoPlayContract {

  interface View extends BaseContract.BaseView {
    void startPlay(String url);
  }

  interface Presenter extends BaseContract.BasePresenter {
    void getPlayPath(int monitorId, String monitorMac, boolean isGetTwice);

    void onDestroy();
  }

}
