/*
 * Flattens house units into level-3 BusinessContactEntity items, one per unit in input order. Each
 * one is parented by its building id, matching the level-2 entries built from buildings.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.HouseUnit;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseUnit2LevelContactEntityConverter extends EntityConverter<HouseUnit, BusinessContactEntity> {
    @NonNull
    @Override
    public BusinessContactEntity convert(@NonNull HouseUnit houseUnit) {
        return null;
    }

    @NonNull
    @Override
    public List<BusinessContactEntity> convertList(@NonNull List<HouseUnit> houseUnits) {
        List<BusinessContactEntity> unitList = new ArrayList<>();
        for(HouseUnit houseUnit : houseUnits){
            // An empty input yields an empty list, not null.
            unitList.add(new BusinessContactEntity(houseUnit.id, houseUnit.name, houseUnit.buildingId, 3));
        }
        return unitList;
    }
}
