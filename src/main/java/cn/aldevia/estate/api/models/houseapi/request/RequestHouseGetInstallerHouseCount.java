package cn.aldevia.estate.api.models.houseapi.request;

import cn.aldevia.api.model.common.RequestQuery;

public class RequestHouseGetInstallerHouseCount extends RequestQuery<RequestHouseGetInstallerHouseCount> {
    /**
     * Name of the id column the counts are grouped by (area_id, building_id, unit_id, floor_id).
     */
    public String filed;
}
