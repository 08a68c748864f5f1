/*
 * Presenter for the screen that edits the user's own and recent H5 services. It loads all three
 * lists through the ParkServiceModel singleton, and on save it sends the chosen service ids back.
 * getServices hands each map entry to its own view method. saveData turns the two service lists
 * into id lists, calls saveH5Services, and touches the view on reply only while it is still valid.
 */
package cn.aldevia.park.modules.servicepage.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.common.eventbus.H5ServiceChangeEvent;
import cn.aldevia.park.modules.servicepage.contract.EditServicesContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.model.ParkServiceModel;
import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditServicesPresenterImpl extends BasePresenter<EditServicesActivity> implements EditServicesContract.Presenter {

    public EditServicesPresenterImpl(EditServicesActivity view) {
        super(view);
    }


    @Override
    public void getServices() {
        // The reply is one map keyed by list type. Each key feeds a separate view method, so a key
        // missing from the map passes null to that method.
        ParkServiceModel.getInstance().getH5ServiceList(new OnResponseCallback<Map<String, List<ParkService>>>() {
            @Override
            public void onSuccess(Map<String, List<ParkService>> data) {
                // The reply arrives asynchronously, so the view may already be detached. In that
                // case the result is dropped rather than shown.
                if (getView() != null) {
                    getView().showMyServices(data.get("TYPE_H5_MY"));
                    getView().showRecentServices(data.get("TYPE_H5_RECENT"));
                    getView().showAllServices(data.get("TYPE_H5_ALL"));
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

    @Override
    public void saveData(List<ParkService> newMyService, List<ParkService> newRecentService) {
        // Only ids are sent to the server, in list order, with duplicates kept; for example,
        // services with ids a and b become ["a", "b"].
        List<String> myServices = new ArrayList<>();
        List<String> recentServices = new ArrayList<>();
        for (int i = 0; i < newMyService.size(); i++) {
            myServices.add(newMyService.get(i).getServiceId());
        }
        for (int i = 0; i < newRecentService.size(); i++) {
            recentServices.add(newRecentService.get(i).getServiceId());
        }
        // Caches are written and H5ServiceChangeEvent is posted only on success, also when the
        // screen is gone by the time the reply arrives.
        ParkServiceModel.getInstance().saveH5Services(myServices, recentServices, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Both outcomes hide the loading state, so the view leaves it however the request
                // ends.
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().updateUI(false);
                }
                // The caches keep the full ParkService objects, not just ids. They are written
                // before the event is posted, so they already hold the saved lists when
                // subscribers are notified.
                ParkServiceModel.getInstance().saveMyServicesCache(newMyService);
                ParkServiceModel.getInstance().saveRecentServicesCache(newRecentService);
                EventBus.getDefault().post(new H5ServiceChangeEvent());
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().showTipMsg(errorMessage);
                }
            }
        });
    }


}
