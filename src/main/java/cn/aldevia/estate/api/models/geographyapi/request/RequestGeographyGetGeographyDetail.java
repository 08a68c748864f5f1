package cn.aldevia.estate.api.models.geographyapi.request;

import androidx.annotation.NonNull;

/**
 * A region code or an address.
 */
public class RequestGeographyGetGeographyDetail {
    public String address;

    public RequestGeographyGetGeographyDetail(@NonNull String address) {
        this.address = address;
    }
}
