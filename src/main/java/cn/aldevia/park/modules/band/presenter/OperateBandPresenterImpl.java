/*
 * Sends a request that binds a band, given by its IMEI, to a user under an alias, and reports the
 * outcome to AddBindActivity while isViewValid() holds.
 */
package cn.aldevia.park.modules.band.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.view.AddBindActivity;

public class OperateBandPresenterImpl extends BasePresenter<AddBindActivity> implements BandServiceContract.OperateBandPresenter {

    public OperateBandPresenterImpl(AddBindActivity iView) {
        super(iView);
    }

    /**
     * 添加终端
     * @param userId 用户id
     * @param imei imei
     * @param alias 别名
     */
    @Override
    public void addBand(String userId, String imei, String alias) {
        BandServiceModel.getInstance().addBind(userId, imei, alias, new OnResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // On success the server's result string goes straight to addBandDone and loading
                // is not hidden here. The failure path hides loading and then shows the error
                // message.
                if (isViewValid()) {
                    getView().addBandDone(result);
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
