/*
 * Splits the scene log screen into a view that shows a log list, an error message or an empty
 * state, and a presenter that loads one page of a home's logs and clears them.
 */
package cn.aldevia.message.contract;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.message.model.SHSceneLogDetail;

import java.util.List;

/**
 * 场景日志
 */
public interface SceneLogContract {

    interface View extends BaseContract.BaseView {

        void showSceneLogList(List<SHSceneLogDetail> sceneLogList);

        void showErrorMsg(String msg);

        void showNoLog();
    }

    interface Presenter extends BaseContract.BasePresenter {

        /**
         * offset and limit select the page.
         */
        void getSceneLogList(String homeId, int offset, int limit);

        void clearSceneLog(String homeId);
    }
}
