/*
 * Holds a place's id, name and address from JSON. It is Serializable rather than Parcelable, so it
 * moves between components by Java serialization.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaceInfo implements Serializable {

    /**
     * 地址ID
     */
    @SerializedName("id")
    public String placeId;

    /**
     * 地址名称
     */
    @SerializedName("name")
    public String placeName;

    /**
     * 详细地址
     */
    @SerializedName("address")
    public String address;
}
