/*
 * Presenter for the house identification list. Loading and cancelling go through
 * BusinessIdentifyManager or IdentifyManager, chosen by MineCommonUtil.isBusinessModule(), while
 * exiting calls the estate API directly. HouseIdentifyCallback splits the manager's result into
 * the raw list and its groups, hands both to the view and posts them on EventBus. A successful
 * cancel reloads the list; a successful exit tells the home page service which house was left.
 */
package cn.aldevia.mine.house.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.house.contract.HouseIdentifyListContract;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.manager.BusinessIdentifyManager;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.mine.utils.MineCommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HouseIdentifyListPresenterImpl extends BasePresenter<HouseIdentifyListContract.View> implements HouseIdentifyListContract.Presenter {

    public HouseIdentifyListPresenterImpl(HouseIdentifyListContract.View view) {
        super(view);
    }

    @Override
    public void getHouseIdentifyList() {
        // A new callback per request; it keeps no state of its own and only reads the outer view
        // when the answer arrives.
        HouseIdentifyListPresenterImpl.HouseIdentifyCallback callback = new HouseIdentifyListPresenterImpl.HouseIdentifyCallback();
        if (MineCommonUtil.isBusinessModule()) {
            BusinessIdentifyManager.getInstance().getBusienssHouseCertification(callback);
        } else {
            IdentifyManager.getInstance().getHouseCertification(callback);
        }
    }

    @Override
    public void cancelHouseIdentify(String certificationId) {
        OnResponseCallback<String> callback = new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String o) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showCancelHouseIdentifyResult(true, null);
                }
                // The reload runs whether or not the view is still attached; its callback checks
                // the view again before using it.
                getHouseIdentifyList();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showCancelHouseIdentifyResult(false, errorMsg);
                }
            }
        };
        if (MineCommonUtil.isBusinessModule()) {
            BusinessIdentifyManager.getInstance().cancelBusinessHouseCertification(certificationId, callback);
        } else {
            IdentifyManager.getInstance().cancelHouseCertification(certificationId, callback);
        }
    }

    @Override
    public void exitHouseIdentify(final String houseId, String identifyUserId) {
        EstateApiRepository.getInstance().deleteHouseExitHouse(houseId, identifyUserId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // 退出房子成功，通知homePage刷新
                        IHomePageFragmentService homePageService =
                                ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
                        // The home page service lookup may return null, in which case only the
                        // view is told about the exit.
                        if (null != homePageService) {
                            homePageService.onExitHouseIdentify(houseId);
                        }
                        if (isViewValid()) {
                            getView().showExitHouseIdentifyResult(true, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, @Nullable Throwable throwable) {
                        if (isViewValid()) {
                            getView().showExitHouseIdentifyResult(false, error.msg);
                        }
                    }
                });
    }

    private class HouseIdentifyCallback implements OnResponseCallback<List<List<HouseIdentify>>> {

        @Override
        public void onSuccess(List<List<HouseIdentify>> result) {
            if (getView() != null) {
                getView().hideLoading();
                // 最后一项为未分类的原始列表
                List<HouseIdentify> sourceList = result.remove(result.size() - 1);
                // An empty source list shows the no-house state and skips both the sorted list and
                // the event; otherwise at least three groups must remain, since indexes 0 to 2 are
                // read.
                if (sourceList.size() == 0) {
                    getView().showUnIdentifyHouse();
                } else {
                    List<HouseIdentify> certificatedList = result.get(0);
                    List<HouseIdentify> toCertificatedList = result.get(1);
                    List<HouseIdentify> audingList = result.get(2);
                    // 显示分类后的房子列表
                    getView().showHouseIdentifySortList(sourceList, result);
                    // Other subscribers receive the same source list and the three groups through
                    // RefreshSortedHouseIdentifyEvent.
                    EventBus.getDefault().post(
                            new RefreshSortedHouseIdentifyEvent(sourceList, certificatedList, toCertificatedList, audingList)
                    );
                }
            }
        }

        @Override
        public void onFailed(int code, String errorMsg) {
            // Loading is hidden before the error is shown, matching the success path.
            if (getView() != null) {
                getView().hideLoading();
                getView().onFail(code, errorMsg);
            }
        }
    }
}
