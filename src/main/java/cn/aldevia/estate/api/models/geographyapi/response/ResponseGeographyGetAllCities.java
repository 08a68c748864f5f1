/*
 * Response listing every city as a flattened country, province and city detail record.
 */
package cn.aldevia.estate.api.models.geographyapi.response;

import cn.aldevia.estate.api.models.geographyapi.GeographyDetail;

import java.util.List;

public class ResponseGeographyGetAllCities {
    public List<GeographyDetail> list;
}
