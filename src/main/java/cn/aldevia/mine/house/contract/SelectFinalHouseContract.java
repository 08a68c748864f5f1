/*
 * Declares a view and presenter for picking a house level by level: each presenter query (area,
 * building, unit, floor, house) answers through the matching show method with a list of
 * BusinessContactEntity items.
 */
package cn.aldevia.mine.house.contract;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import java.util.List;

public interface SelectFinalHouseContract {
    interface View extends BaseContract.BaseView {
        void showAreaList(List<BusinessContactEntity> areaList);

        void showBuildingList(List<BusinessContactEntity> buildingList);

        void showUnitList(List<BusinessContactEntity> unitList);

        void showFloorList(List<BusinessContactEntity> floorList);

        void showHouseList(List<BusinessContactEntity> houseList);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void getAreaList(@NonNull String projectId);

        void getBuildingList(@NonNull String projectId, @NonNull String areaId);

        void getUnitList(@NonNull String buildingId);

        /**
         * The hasUnit flag is passed alongside the id here and again in getHouseList, so a caller
         * carries the same value through both steps.
         */
        void getFloorList(@NonNull String buildingId, boolean hasUnit);

        void getHouseList(@NonNull String floorId, boolean hasUnit);

        /**
         * submit takes the chosen house together with the area, building and floor ids picked in
         * the earlier steps.
         */
        void submit(@NonNull String houseId, @NonNull String areaId, @NonNull String buildingId, @NonNull String floorId);
    }
}
