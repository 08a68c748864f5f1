/*
 * Loads the levels of an installer's house picker, from areas down through buildings, units and
 * floors to houses, and hands each list to the view. Each level above houses zips its list request
 * with a count request grouped by that level's id field. The list is converted to
 * BusinessContactEntity trees, the counts become an id-to-count map, and each matching entity gets
 * its uninstalled count. The area level first adds every area's count into all its ancestors, so a
 * parent shows the total of its subtree. Success and failure reach the view only while isViewValid
 * holds.
 */
package cn.aldevia.mine.assistant.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.HouseArea;
import cn.aldevia.estate.api.models.houseapi.HouseInstallerCount;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetHouses;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetInstallerHouseCount;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUnits;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetAreas;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetBuildings;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetFloors;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouseCount;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUnits;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.api.converter.House2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseArea2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseBuilding2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseFloor2LevelContactEntityConverter;
import cn.aldevia.mine.api.converter.HouseUnit2LevelContactEntityConverter;
import cn.aldevia.mine.house.contract.SelectFinalHouseContract;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistantHousePresenterImpl  extends BasePresenter<SelectFinalHouseContract.View> implements SelectFinalHouseContract.Presenter {
    /**
     * Server field names, used both as query keys and as the filed value that selects which id the
     * counts are grouped by and read from.
     */
    private static final String FIELD_PROJECT_ID = "project_id";
    private static final String FIELD_AREA_ID = "area_id";
    private static final String FIELD_BUILDING_ID = "building_id";
    private static final String FIELD_UNIT_ID = "unit_id";
    private static final String FIELD_FLOOR_ID = "floor_id";
    private static final String FIELD_HOUSE_ID = "house_id";
    private static final String FIELD_STATUS   = "status";

    public AssistantHousePresenterImpl(SelectFinalHouseContract.View view) {
        super(view);
    }

    /**
     * Both requests run as a pair: zipWith emits once both responses have arrived, and a failure
     * of either one goes to onFail instead.
     */
    @Override
    public void getAreaList(@NonNull String projectId) {
        RequestHouseGetAreas request = new RequestHouseGetAreas();
        // At most 1000 areas are requested, and any areas beyond that are not listed.
        request.withQuery(IQuery.Equal.class, FIELD_PROJECT_ID, projectId)
                .withLimit(1000);
        // The count request is grouped by area_id and limited to this project.
        EstateApiRepository.getInstance().postHouseGetAreas(request)
                .zipWith(createHouseGetInstallerHouseCount(FIELD_AREA_ID, projectId), new BiFunction<ResponseHouseGetAreas, ResponseHouseGetInstallerHouseCount, List<BusinessContactEntity>>() {
                    @Override
                    public List<BusinessContactEntity> apply(ResponseHouseGetAreas responseHouseGetAreas, ResponseHouseGetInstallerHouseCount responseHouseGetInstallerHouseCount) throws Exception {
                        List<BusinessContactEntity> list = EntityConverter.getConverter(HouseArea2LevelContactEntityConverter.class).convertList(responseHouseGetAreas.data.list);
                        // Order matters here. The map must hold each area's own count before
                        // calculateAreaUninstallNum rolls it up, and the rollup must finish before
                        // setEntityUninstallNum copies the totals onto the entities.
                        Map<String, Double> areaMap = sortInstallHouseCount(FIELD_AREA_ID, responseHouseGetInstallerHouseCount);
                        calculateAreaUninstallNum(responseHouseGetAreas, areaMap);
                        setEntityUninstallNum(areaMap, list);
                        return list;
                    }
                }).subscribe(new DefaultApiObserver<List<BusinessContactEntity>>() {
            @Override
            public void onSuccess(List<BusinessContactEntity> showList) {
                // The view may be gone by the time the response arrives, and then the list is
                // dropped.
                if (isViewValid()) {
                    getView().showAreaList(showList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                // Any failure of the list request or the count request shows only a tip message,
                // and the view receives no list.
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }

    /**
     * Counts are limited to the project but not to the area. Looking them up by building id keeps
     * only the buildings in this list.
     */
    @Override
    public void getBuildingList(@NonNull String projectId, @NonNull String areaId) {
        RequestHouseGetBuildings request = new RequestHouseGetBuildings();
        request.withQuery(IQuery.Equal.class, FIELD_PROJECT_ID, projectId)
                .withQuery(IQuery.Equal.class, FIELD_AREA_ID, areaId)
                .withLimit(1000);
        EstateApiRepository.getInstance().postHouseGetBuildings(request)
                .zipWith(createHouseGetInstallerHouseCount(FIELD_BUILDING_ID, projectId), new BiFunction<ResponseHouseGetBuildings, ResponseHouseGetInstallerHouseCount, List<BusinessContactEntity>>() {
                    @Override
                    public List<BusinessContactEntity> apply(ResponseHouseGetBuildings responseHouseGetBuildings, ResponseHouseGetInstallerHouseCount responseHouseGetInstallerHouseCount) throws Exception {
                        List<BusinessContactEntity> list = EntityConverter.getConverter(HouseBuilding2LevelContactEntityConverter.class).convertList(responseHouseGetBuildings.data.list);
                        Map<String, Double> buildingMap = sortInstallHouseCount(FIELD_BUILDING_ID, responseHouseGetInstallerHouseCount);
                        // Unlike areas, buildings get no rollup: each entity gets only the count
                        // grouped under its own id.
                        setEntityUninstallNum(buildingMap, list);
                        return list;
                    }
                }).subscribe(new DefaultApiObserver<List<BusinessContactEntity>>() {
            @Override
            public void onSuccess(List<BusinessContactEntity> showList) {
                if (isViewValid()) {
                    getView().showBuildingList(showList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }

    /**
     * Units are queried by building only, with the same 1000 limit.
     */
    @Override
    public void getUnitList(@NonNull String buildingId) {
        RequestHouseGetUnits request = new RequestHouseGetUnits();
        request.withQuery(IQuery.Equal.class, FIELD_BUILDING_ID, buildingId)
                .withLimit(1000);
        // A null project id sends no project filter, so the count request covers every project.
        // Only entries whose unit id matches a listed unit are used.
        EstateApiRepository.getInstance().postHouseGetUnits(request)
                .zipWith(createHouseGetInstallerHouseCount(FIELD_UNIT_ID, null), new BiFunction<ResponseHouseGetUnits, ResponseHouseGetInstallerHouseCount, List<BusinessContactEntity>>() {
                    @Override
                    public List<BusinessContactEntity> apply(ResponseHouseGetUnits responseHouseGetUnits, ResponseHouseGetInstallerHouseCount responseHouseGetInstallerHouseCount) throws Exception {
                        List<BusinessContactEntity> list = EntityConverter.getConverter(HouseUnit2LevelContactEntityConverter.class).convertList(responseHouseGetUnits.data.list);
                        Map<String, Double> unitMap = sortInstallHouseCount(FIELD_UNIT_ID, responseHouseGetInstallerHouseCount);
                        setEntityUninstallNum(unitMap, list);
                        return list;
                    }
                }).subscribe(new DefaultApiObserver<List<BusinessContactEntity>>() {
            @Override
            public void onSuccess(List<BusinessContactEntity> showList) {
                if (isViewValid()) {
                    getView().showUnitList(showList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }

    @Override
    public void getFloorList(@NonNull String parentId, boolean isUnit) {
        RequestHouseGetFloors request = new RequestHouseGetFloors();
        // isUnit decides which field parentId is matched against: true queries unit_id and false
        // queries building_id.
        String field = isUnit ? FIELD_UNIT_ID : FIELD_BUILDING_ID;
        request.withQuery(IQuery.Equal.class, field, parentId).withLimit(1000);
        // Floor counts are grouped by floor_id across all projects, as with units.
        EstateApiRepository.getInstance().postHouseGetFloors(request)
                .zipWith(createHouseGetInstallerHouseCount(FIELD_FLOOR_ID, null), new BiFunction<ResponseHouseGetFloors, ResponseHouseGetInstallerHouseCount, List<BusinessContactEntity>>() {
                    @Override
                    public List<BusinessContactEntity> apply(ResponseHouseGetFloors responseHouseGetFloors, ResponseHouseGetInstallerHouseCount responseHouseGetInstallerHouseCount) throws Exception {
                        List<BusinessContactEntity> list = EntityConverter.getConverter(HouseFloor2LevelContactEntityConverter.class).convertList(responseHouseGetFloors.data.list);
                        Map<String, Double> floorMap = sortInstallHouseCount(FIELD_FLOOR_ID, responseHouseGetInstallerHouseCount);
                        setEntityUninstallNum(floorMap, list);
                        return list;
                    }
                }).subscribe(new DefaultApiObserver<List<BusinessContactEntity>>() {
            @Override
            public void onSuccess(List<BusinessContactEntity> showList) {
                if (isViewValid()) {
                    getView().showFloorList(showList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }

    @Override
    public void getHouseList(@NonNull String parentId, boolean isFloor) {
        RequestHouseGetHouses request = new RequestHouseGetHouses();
        // When isFloor is true, parentId is matched against floor_id; when it is false, against
        // unit_id.
        String field = isFloor ? FIELD_FLOOR_ID : FIELD_UNIT_ID;
        request.withQuery(IQuery.Equal.class, field, parentId).withLimit(1000);
        // Houses carry no uninstalled counts: the list is only converted, and no count request is
        // zipped in.
        EstateApiRepository.getInstance().postHouseGetInstallerHouses(request)
                .map(new Function<ResponseHouseGetInstallerHouses, List<BusinessContactEntity>>() {
                    @Override
                    public List<BusinessContactEntity> apply(ResponseHouseGetInstallerHouses response) throws Exception {
                        return EntityConverter.getConverter(House2LevelContactEntityConverter.class).convertList(response.data.list);
                    }
                }).subscribe(new DefaultApiObserver<List<BusinessContactEntity>>() {
            @Override
            public void onSuccess(List<BusinessContactEntity> showList) {
                if (isViewValid()) {
                    getView().showHouseList(showList);
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }

    @Override
    public void submit(@NonNull String projectId, @NonNull String projectName, @NonNull String houseId, @NonNull String houseName) {

    }

    /**
     * filed selects which id the server groups counts by. The lookup by entity id later picks out
     * the entries that matter. projectId, when given, keeps the counts to that project, as the
     * server groups the houses outside any area of all projects under the same null area_id.
     */
    @NonNull
    private Observable<ResponseHouseGetInstallerHouseCount> createHouseGetInstallerHouseCount(@NonNull String filed, @Nullable String projectId) {
        RequestHouseGetInstallerHouseCount request = new RequestHouseGetInstallerHouseCount();
        // The same constant passed here must also be given to sortInstallHouseCount, whose switch
        // reads the id field matching it.
        request.filed = filed;
        // getUnitList and getFloorList pass null here and so receive the counts of all projects.
        if (projectId != null) {
            request.withQuery(IQuery.Equal.class, FIELD_PROJECT_ID, projectId);
        }
        // 只统计未安装(0)和安装中(1)的房屋
        request.withQuery(IQuery.In.class, FIELD_STATUS, new Integer[]{0, 1});
        return EstateApiRepository.getInstance().postHouseGetInstallerHouseCount(request);
    }

    //区域数量向上累加到父区域
    private void calculateAreaUninstallNum(@NonNull ResponseHouseGetAreas responseHouseGetAreas, @NonNull Map<String, Double> map) {
        // Rolls counts up the area tree in place: each area's own count is added to every ancestor
        // found by following parentId. For example, with A at the top holding 2, B under A holding
        // 3 and C under B holding 1, the map ends as A 6, B 4, C 1.
        List<HouseArea> areas = responseHouseGetAreas.data.list;
        // Own counts come from this copy rather than from map, so an ancestor total that a child
        // has already raised is never passed upward again. Reading map here would count C twice in
        // A whenever C is processed before B.
        Map<String, Double> ownCounts = new HashMap<>(map);
        // This map is built in a full pass first, so the upward walk works whatever order the
        // areas come in.
        Map<String, String> parents = new HashMap<>();
        for (HouseArea area : areas) {
            parents.put(area.id, area.parentId);
        }
        for (HouseArea area : areas) {
            Double unitCount = ownCounts.get(area.id);
            String parentId = area.parentId;
            // 一级区域没有父区域：key null 是默认分区（无区域的房屋）的数量
            while (parentId != null) {
                Double areaCount = map.get(parentId);
                // Missing entries count as 0. Each ancestor therefore always gets an entry, even
                // when that entry is 0.
                Double totalCount = (areaCount == null ? 0 : areaCount) + (unitCount == null ? 0 : unitCount);
                map.put(parentId, totalCount);
                // The walk stops at a top-level area, or at a parent id that is not among the
                // listed areas after that parent has received its total.
                parentId = parents.get(parentId);
            }
        }
    }


    /**
     * Turns the grouped counts into a map keyed by the id field that filed names. Entries with the
     * same id keep the last count, and a filed value outside the four cases gives an empty map.
     * Counts stay Double here and are truncated to int only when written to the entities.
     */
    private Map<String, Double> sortInstallHouseCount(@NonNull String filed, ResponseHouseGetInstallerHouseCount responseHouseGetInstallerHouseCount) {
        Map<String, Double> map = new HashMap<>();
        List<HouseInstallerCount> list = responseHouseGetInstallerHouseCount.data;
        for (HouseInstallerCount houseInstallerCount : list) {
            switch (filed) {
                case FIELD_AREA_ID:
                    map.put(houseInstallerCount.areaId, houseInstallerCount.count);
                    break;
                case FIELD_BUILDING_ID:
                    map.put(houseInstallerCount.buildingId, houseInstallerCount.count);
                    break;
                case FIELD_UNIT_ID:
                    map.put(houseInstallerCount.unitId, houseInstallerCount.count);
                    break;
                case FIELD_FLOOR_ID:
                    map.put(houseInstallerCount.floorId, houseInstallerCount.count);
                    break;
            }
        }
        return map;
    }

    /**
     * Walks the entity tree depth first, matching each entity and each nested subDepartment entity
     * by id. Entities without a map entry keep the uninstalled count they already had. Every
     * element must be a BusinessContactEntity for the cast to succeed.
     */
    private void setEntityUninstallNum(@NonNull Map<String, Double> map, List<? extends BaseContactEntity> list) {
        for (BaseContactEntity entity : list) {
            Double aDouble = map.get(entity.getId());
            // intValue truncates, so a count of 2.0 becomes 2.
            if (aDouble != null) {
                ((BusinessContactEntity)entity).setUninstallNum(aDouble.intValue());
            }
            if (!CommonUtil.isCollectionEmpty(entity.subDepartment)) {
                setEntityUninstallNum(map, entity.subDepartment);
            }
        }
    }
}
