package cn.aldevia.estate.api.models.geographyapi.request;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Codes (country + province + city) whose details are wanted.
 */
public class RequestGeographiesDetail {
    public List<String> codes;

    public RequestGeographiesDetail(@NonNull List<String> codes) {
        this.codes = codes;
    }
}
