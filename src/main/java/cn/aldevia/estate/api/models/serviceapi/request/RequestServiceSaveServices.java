package cn.aldevia.estate.api.models.serviceapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ids of the user's services and of the recently used ones.
 */
public class RequestServiceSaveServices {
    public List<String> services;
    @SerializedName("common_services")
    public List<String> commonServices;

    public RequestServiceSaveServices(@NonNull List<String> services, @NonNull List<String> commonServices) {
        this.services = services;
        this.commonServices = commonServices;
    }
}
