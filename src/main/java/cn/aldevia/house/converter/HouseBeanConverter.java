/*
 * Maps a House API model onto a HouseBean in one pass, copying ids, names, roles, the transferred
 * flag and the project address field by field. Only two values are derived: the full display name
 * and the talk-back device value taken from the property map.
 */
package cn.aldevia.house.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.house.HouseBean;

public class HouseBeanConverter extends EntityConverter<House, HouseBean> {

    @Nullable
    @Override
    public HouseBean convert(@NonNull House from) {
        HouseBean houseBean = new HouseBean(from.id, from.name);
        houseBean.setFloorId(from.floorId);
        houseBean.setFloorName(from.floorName);
        houseBean.setUnitId(from.unitId);
        houseBean.setUnitName(from.unitName);
        houseBean.setBuildingId(from.buildingId);
        houseBean.setBuildingName(from.buildingName);
        houseBean.setProjectId(from.projectId);
        houseBean.setProjectName(from.projectName);
        houseBean.setAreaId(from.areaId);
        houseBean.setAreaName(from.areaName);
        // A null or empty fullName falls back to project, area, building, unit and house names
        // joined with no separator, so "P", "A", "B", "U" and "101" give "PABU101". A null part
        // turns into the text "null".
        houseBean.setHouseFullName(TextUtils.isEmpty(from.fullName) ? from.projectName + from.areaName + from.buildingName + from.unitName + from.name : from.fullName);
        houseBean.setHomeId(from.homeId);
        houseBean.setRole(from.houseRole);
        houseBean.setHomeRole(from.homeRole);
        houseBean.setTransferred(from.transferred);
        houseBean.setProjectAddress(from.projectLocationAddress);
        // A null property map gives an empty string. A map without a "device_uc" key gives
        // whatever get returns for a missing key.
        houseBean.setTalkBackDeviceUc(from.property != null ? from.property.get("device_uc") : "");
        return houseBean;
    }
}
