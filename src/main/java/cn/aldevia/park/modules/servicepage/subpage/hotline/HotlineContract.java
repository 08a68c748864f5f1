/*
 * Pairs the hotline view, which receives the loaded list, with the presenter that loads it.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

import cn.aldevia.base.contract.BaseContract;

import java.util.List;

public interface HotlineContract  {

    interface HotlineView extends BaseContract.BaseView {

        void getHotlinesResult(List<Hotline> data);

    }

    interface HotlinePresenter extends BaseContract.BasePresenter {

        void getHotlines();

    }

}
