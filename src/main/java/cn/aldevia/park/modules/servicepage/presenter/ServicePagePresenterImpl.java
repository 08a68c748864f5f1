/*
 * Presenter for the main service page. It requests the H5 service map from the ParkServiceModel
 * singleton and shows the "TYPE_H5_ALL" list, or shows the error message on failure. Both
 * callbacks do nothing once the fragment view is gone.
 */
package cn.aldevia.park.modules.servicepage.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.modules.servicepage.contract.ServicePageContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.model.ParkServiceModel;
import cn.aldevia.park.modules.servicepage.view.ServicePageFragment;

import java.util.List;
import java.util.Map;

public class ServicePagePresenterImpl extends BasePresenter<ServicePageFragment> implements ServicePageContract.Presenter {

    public ServicePagePresenterImpl(ServicePageFragment view) {
        super(view);
    }

    @Override
    public void getServices() {
        ParkServiceModel.getInstance().getH5ServiceList(new OnResponseCallback<Map<String, List<ParkService>>>() {
            @Override
            public void onSuccess(Map<String, List<ParkService>> data) {
                if (getView() != null) {
                    // The other lists in the same map are ignored here. If the key is absent,
                    // showServices receives null.
                    getView().showServices(data.get("TYPE_H5_ALL"));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().showTipMsg(errorMessage);
                }
            }
        });
    }
}
