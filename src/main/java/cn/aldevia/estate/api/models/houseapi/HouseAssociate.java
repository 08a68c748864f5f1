/*
 * A resident's entry for one house, with a user role and a boxed push_ack flag that may be null.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseAssociate {
    public String id;
    @SerializedName("user_role")
    public int userRole;
    @SerializedName("push_ack")
    public Boolean pushAck;
}
