/*
 * Holds a house's code, description and owner name from JSON. It parcels them as three strings in
 * that fixed order, and the Parcel constructor reads them back in the same order.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class HouseInfo implements Parcelable {

    // use to view
    @SerializedName("houseCode")
    public String houseCode;

    // use to view
    @SerializedName("houseInfo")
    public String houseInfo;

    /**
     * Filled from the JSON key userName, not ownerName; renaming this field keeps that mapping
     * because the annotation sets the key.
     */
    @SerializedName("userName")
    public String ownerName;

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(houseCode);
        dest.writeString(houseInfo);
        dest.writeString(ownerName);
    }

    public HouseInfo() {
    }

    /**
     * Reads code, info and owner, in the same order that writeToParcel writes them.
     */
    public HouseInfo(Parcel source) {
        houseCode = source.readString();
        houseInfo = source.readString();
        ownerName = source.readString();
    }

    public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {

        @Override
        public HouseInfo createFromParcel(Parcel source) {
            return new HouseInfo(source);
        }

        @Override
        public HouseInfo[] newArray(int size) {
            return new HouseInfo[size];
        }
    };

}
