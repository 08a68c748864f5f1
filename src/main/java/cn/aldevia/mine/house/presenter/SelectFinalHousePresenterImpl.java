/*
 * Presenter behind the house picker's drill-down. Each get*List call asks the IdentifyManager
 * singleton for one level below a parent id and hands the returned list to the matching show*
 * method of the fragment. submit posts the chosen house on EventBus and closes the screen. All
 * five level requests share LevelCallback, so a failure at any level is handled the same way.
 * Every callback checks isViewValid first, because a response can arrive after the fragment has
 * gone.
 */
package cn.aldevia.mine.house.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.event.SelectHouseEvent;
import cn.aldevia.mine.house.contract.SelectFinalHouseContract;
import cn.aldevia.mine.house.model.BusinessContactEntity;
import cn.aldevia.mine.house.view.SelectFinalHouseFragment;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.mine.utils.MineCommonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads each level of a project (areas, buildings, units, floors, houses) through IdentifyManager.
 * Submitting a house posts SelectHouseEvent to the screen that opened the picker and closes it.
 */
public class SelectFinalHousePresenterImpl extends BasePresenter<SelectFinalHouseFragment> implements SelectFinalHouseContract.Presenter {

    /**
     * 房屋类型：1 住宅，4 商业
     */
    private static final int HOUSE_TYPE_RESIDENCE = 1;
    /**
     * Sent to IdentifyManager.getHouseList to choose which houses are listed; getHouseList picks
     * between the two on every call using MineCommonUtil.isBusinessModule.
     */
    private static final int HOUSE_TYPE_BUSINESS = 4;

    public SelectFinalHousePresenterImpl(SelectFinalHouseFragment view) {
        super(view);
    }

    @Override
    public void getAreaList(@NonNull String projectId) {
        // Only the area request, the first level, turns on the loading indicator.
        if (isViewValid()) {
            getView().showLoading();
        }
        IdentifyManager.getInstance().getAreaList(projectId, new LevelCallback() {
            @Override
            public void onSuccess(List<BusinessContactEntity> list) {
                if (isViewValid()) {
                    getView().showAreaList(list);
                }
            }
        });
    }

    @Override
    public void getBuildingList(@NonNull String projectId, @NonNull String areaId) {
        IdentifyManager.getInstance().getBuildingList(projectId, areaId, new LevelCallback() {
            @Override
            public void onSuccess(List<BusinessContactEntity> list) {
                if (isViewValid()) {
                    getView().showBuildingList(list);
                }
            }
        });
    }

    @Override
    public void getUnitList(@NonNull String buildingId) {
        IdentifyManager.getInstance().getUnitList(buildingId, new LevelCallback() {
            @Override
            public void onSuccess(List<BusinessContactEntity> list) {
                if (isViewValid()) {
                    getView().showUnitList(list);
                }
            }
        });
    }

    @Override
    public void getFloorList(@NonNull String parentId, boolean isUnit) {
        IdentifyManager.getInstance().getFloorList(parentId, isUnit, new LevelCallback() {
            @Override
            public void onSuccess(List<BusinessContactEntity> list) {
                if (isViewValid()) {
                    getView().showFloorList(list);
                }
            }
        });
    }

    @Override
    public void getHouseList(@NonNull String parentId, boolean isFloor) {
        // The business module asks for type 4 and any other module for type 1; for example, with
        // isBusinessModule() true the request carries houseType 4.
        int houseType = MineCommonUtil.isBusinessModule() ? HOUSE_TYPE_BUSINESS : HOUSE_TYPE_RESIDENCE;
        IdentifyManager.getInstance().getHouseList(parentId, isFloor, houseType, new LevelCallback() {
            @Override
            public void onSuccess(List<BusinessContactEntity> list) {
                if (isViewValid()) {
                    getView().showHouseList(list);
                }
            }
        });
    }

    /**
     * @param houseName 房屋名称，区、楼栋、单元、楼层和房号以"-"连接
     */
    @Override
    public void submit(@NonNull String projectId, @NonNull String projectName, @NonNull String houseId, @NonNull String houseName) {
        // Posting does not depend on the view state. A subscriber waiting for the pick, such as
        // UnitaryHouseIdentifyActivity.onSelectHouseResult, still receives the houseId,
        // projectName and houseName when the view is already gone and finishActivity is skipped.
        EventBus.getDefault().post(new SelectHouseEvent(houseId, projectName, houseName));
        if (isViewValid()) {
            getView().finishActivity();
        }
    }

    /**
     * A failed level request ends the loading and shows the server's message.
     */
    private abstract class LevelCallback implements OnResponseCallback<List<BusinessContactEntity>> {
        /**
         * LevelCallback is a non-static abstract inner class, so this shared failure handler can
         * reach the presenter's isViewValid and getView. The anonymous subclasses in each get*List
         * method add only onSuccess.
         */
        @Override
        public void onFailed(int code, String msg) {
            if (isViewValid()) {
                getView().hideLoading();
                getView().showTipMsg(msg);
            }
        }
    }
}
