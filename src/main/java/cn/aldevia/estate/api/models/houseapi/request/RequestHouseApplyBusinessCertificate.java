/*
 * Business certificate application: the base apply request built from the house id, with the
 * inherited name and type then filled in by the constructor.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

public class RequestHouseApplyBusinessCertificate extends RequestHouseApplyCertificate {

    public RequestHouseApplyBusinessCertificate(@NonNull String houseId, @NonNull String name, int type) {
        super(houseId);
        this.name = name;
        this.type = type;
    }
}
