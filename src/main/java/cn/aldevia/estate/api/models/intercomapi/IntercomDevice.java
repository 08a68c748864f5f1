/*
 * Intercom device record with uc, SIP number, password and name strings.
 */
package cn.aldevia.estate.api.models.intercomapi;

import com.google.gson.annotations.SerializedName;

public class IntercomDevice {
    public String uc;
    @SerializedName("sip_number")
    public String sipNumber;
    public String password;
    public String name;
}
