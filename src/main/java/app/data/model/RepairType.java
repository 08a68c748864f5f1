/*
 * Describes one repair category from JSON, with its code, name, description and sort value as
 * strings. It moves through a Parcel as four strings in that order.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RepairType implements Parcelable {

    public RepairType() {
    }

    @SerializedName("repairCode")
    public String repairCode;

    @SerializedName("repairName")
    public String repairName;

    @SerializedName("repairDescription")
    public String repairDescription;

    /**
     * Kept as the string received; nothing here converts it to a number.
     */
    @SerializedName("repairSort")
    public String repairSort;

    /**
     * Prints all four fields under the label RepairTypeInfo.
     */
    @Override
    public String toString() {
        return "RepairTypeInfo{" +
                "repairCode='" + repairCode + '\'' +
                ", repairName='" + repairName + '\'' +
                ", repairDescription='" + repairDescription + '\'' +
                ", repairSort='" + repairSort + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, name, description, then sort; the Parcel constructor reads in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repairCode);
        dest.writeString(repairName);
        dest.writeString(repairDescription);
        dest.writeString(repairSort);
    }

    /**
     * Mirrors writeToParcel; reordering one side without the other silently swaps field contents.
     */
    public RepairType(Parcel in) {
        repairCode = in.readString();
        repairName = in.readString();
        repairDescription = in.readString();
        repairSort = in.readString();
    }

    public static final Creator<RepairType> CREATOR = new Creator<RepairType>() {

        @Override
        public RepairType createFromParcel(Parcel source) {
            return new RepairType(source);
        }

        @Override
        public RepairType[] newArray(int size) {
            return new RepairType[size];
        }
    };
}
