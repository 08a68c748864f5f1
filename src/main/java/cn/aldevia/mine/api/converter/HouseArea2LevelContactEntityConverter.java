/*
 * Builds an area tree from a flat list of house areas. A first pass makes one level-1 entity per
 * area id and stores it in a map. A second pass puts each parentless area in the root list and
 * attaches each area whose parent is in the map to that parent's subDepartment, re-sorting the
 * siblings by name. A default root entry is added last.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.estate.api.models.houseapi.HouseArea;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转换为两级的BusinessContactEntity
 */
public class HouseArea2LevelContactEntityConverter extends EntityConverter<HouseArea, BusinessContactEntity> {
    @NonNull
    @Override
    public BusinessContactEntity convert(@NonNull HouseArea houseArea) {
        return null;
    }

    @NonNull
    @Override
    public List<BusinessContactEntity> convertList(@NonNull List<HouseArea> houseAreas) {
        List<BusinessContactEntity> treeArea = new ArrayList<>();
        // Keyed by area id; if two areas share an id, the later entity replaces the earlier one in
        // both passes.
        Map<String,BusinessContactEntity> areaMap = new HashMap<>();
        for (HouseArea area : houseAreas) {
            areaMap.put(area.id, new BusinessContactEntity(area.id, area.name, area.parentId, 1));
        }
        for (HouseArea area :houseAreas) {
            if(area.parentId == null){
                // 一级节点，直接添加至树
                treeArea.add(areaMap.get(area.id));
                continue;
            }
            // An area whose parent id is not among the input ids is left out of the result.
            // Children hold the shared map entities, so a grandchild added to its parent also
            // shows up under the root through that parent.
            if(areaMap.containsKey(area.parentId)){
                // 二级节点，添加至父节点的子节点
                BusinessContactEntity rootArea = areaMap.get(area.parentId);
                BusinessContactEntity currentArea = areaMap.get(area.id);
                if(rootArea == null || currentArea == null){
                    continue;
                }
                rootArea.subDepartment.add(currentArea);
                // Sorting after every insertion keeps each parent's children ordered by
                // CommonUtil.compareString on their names, whatever order the input had.
                Collections.sort(rootArea.subDepartment, new Comparator<BaseContactEntity>() {
                    @Override
                    public int compare(BaseContactEntity o1, BaseContactEntity o2) {
                        return CommonUtil.compareString(o1.getName(),o2.getName());
                    }
                });
            }
        }
        // Added after all real roots, with a null id and a null parent, so it is always the last
        // element of the returned list.
        treeArea.add(new BusinessContactEntity(null, "默认分区", null, 1));
        return treeArea;
    }
}
