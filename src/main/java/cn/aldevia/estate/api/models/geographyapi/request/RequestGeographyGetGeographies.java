package cn.aldevia.estate.api.models.geographyapi.request;

import androidx.annotation.NonNull;

/**
 * Parent code: empty for countries, a country code for its provinces, country + province for cities.
 */
public class RequestGeographyGetGeographies {
    public String code;

    public RequestGeographyGetGeographies(@NonNull String code) {
        this.code = code;
    }
}
