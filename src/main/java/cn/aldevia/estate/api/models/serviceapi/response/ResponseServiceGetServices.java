/*
 * Services response with three ServicesBean lists: the user's services, common_services and
 * all_services; a key missing from the JSON leaves its list null.
 */
package cn.aldevia.estate.api.models.serviceapi.response;

import cn.aldevia.estate.api.models.serviceapi.ServicesBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseServiceGetServices {
    public List<ServicesBean> services;
    @SerializedName("common_services")
    public List<ServicesBean> commonServices;
    @SerializedName("all_services")
    public List<ServicesBean> allServices;
}
