/*
 * Flattens house buildings into level-2 BusinessContactEntity items, one per building in input
 * order, each parented by its area id. No nesting is done here.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.HouseBuilding;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseBuilding2LevelContactEntityConverter extends EntityConverter<HouseBuilding, BusinessContactEntity> {
    @NonNull
    @Override
    public BusinessContactEntity convert(@NonNull HouseBuilding houseBuilding) {
        return null;
    }

    @NonNull
    @Override
    public List<BusinessContactEntity> convertList(@NonNull List<HouseBuilding> houseBuildings) {
        List<BusinessContactEntity> buildingList = new ArrayList<>();
        for(HouseBuilding houseBuilding : houseBuildings){
            // An empty input yields an empty list, not null.
            buildingList.add(new BusinessContactEntity(houseBuilding.id, houseBuilding.name, houseBuilding.areaId, 2));
        }
        return buildingList;
    }
}
