/*
 * Top-level geography listing holding only a list of countries.
 */
package cn.aldevia.estate.api.models.geographyapi.response;

import cn.aldevia.estate.api.models.geographyapi.GeographyCountry;

import java.util.List;

public class ResponseCountry {
    public List<GeographyCountry> list;
}
