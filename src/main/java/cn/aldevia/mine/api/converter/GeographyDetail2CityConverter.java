/*
 * Maps a geography API record onto a new City by copying its city code and name and its province
 * code and name, one field each. Nothing is derived, and nothing else is read from the source.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;
import cn.aldevia.mine.house.model.City;

public class GeographyDetail2CityConverter extends EntityConverter<GeographyDetail, City> {
    @Nullable
    @Override
    public City convert(@NonNull GeographyDetail createProjectRequest) {
        // A fresh City is built on each call, so changing the result does not touch the source
        // record.
        City city = new City();
        city.setCityCode(createProjectRequest.cityCode);
        city.setCityName(createProjectRequest.cityName);
        city.setProvinceCode(createProjectRequest.provinceCode);
        city.setProvinceName(createProjectRequest.provinceName);
        return city;
    }
}
