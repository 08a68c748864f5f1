/*
 * Turns a house API record into a house-level BusinessContactEntity, keyed by the house id and
 * parented by its unit id, and carries over the home id and any status.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.mine.house.model.BusinessContactEntity;

public class House2LevelContactEntityConverter extends EntityConverter<House, BusinessContactEntity> {
    @NonNull
    @Override
    public BusinessContactEntity convert(@NonNull House model) {

        // 4: house level
        BusinessContactEntity value = new BusinessContactEntity(model.id, model.name, model.unitId, 4);
        value.setHomeId(model.homeId);
        // A null status is skipped, so the entity keeps the install status it already had after
        // construction.
        if(model.status !=null){
            value.setInstallStatus(model.status);
        }
        return value;
    }
}
