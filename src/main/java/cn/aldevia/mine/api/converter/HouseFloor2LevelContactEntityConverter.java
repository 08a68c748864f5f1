/*
 * Flattens house floors into level-5 BusinessContactEntity items, one per floor in input order. It
 * uses the five-argument constructor, which also records the level of the floor's parent.
 */
package cn.aldevia.mine.api.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.HouseFloor;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换为两级的BusinessContactEntity
 */
public class HouseFloor2LevelContactEntityConverter extends EntityConverter<HouseFloor, BusinessContactEntity> {
    @NonNull
    @Override
    public BusinessContactEntity convert(@NonNull HouseFloor houseUnit) {
        return null;
    }


    @NonNull
    @Override
    public List<BusinessContactEntity> convertList(@NonNull List<HouseFloor> houseUnits) {
        List<BusinessContactEntity> unitList = new ArrayList<>();
        for(HouseFloor item : houseUnits){
            // parent is the building (2) unless the floor belongs to a unit (3)
            String parentId = item.buildingId;
            int parentType = 2;
            // TextUtils.isEmpty treats null and "" alike, so a floor whose unitId is null or empty
            // hangs under its building with type 2. For example, unitId "u1" gives parentId "u1"
            // and type 3.
            if(!TextUtils.isEmpty(item.unitId)){
                parentId = item.unitId;
                parentType = 3;
            }
            unitList.add(new BusinessContactEntity(item.id, item.name, parentId, 5, parentType));
        }
        return unitList;
    }
}
