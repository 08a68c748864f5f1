/*
 * One visitor appointment: its id, the visitor's name and phone, effective and expired times as
 * strings, and address.
 */
package cn.aldevia.estate.api.models.smartaccessapi;

import com.google.gson.annotations.SerializedName;

public class SmartAccessApplyVisitorAppointment {
    public String id;
    public String name;
    public String phone;
    @SerializedName("effective_time")
    public String effectiveTime;
    @SerializedName("expired_time")
    public String expiredTime;
    public String address;
}
