/*
 * Declares the main screen contract: a presenter that can delete an old downloaded APK, and an
 * empty view.
 */
package cn.aldevia.park.modules.main.contract;

import cn.aldevia.base.contract.BaseContract;

public interface MainContract {
  interface Presenter<View> extends BaseContract.BasePresenter {
    void deleteOldApk();
  }

  @SuppressWarnings("rawtypes")
  interface View<Presenter> extends BaseContract.BaseView {
  }
}
