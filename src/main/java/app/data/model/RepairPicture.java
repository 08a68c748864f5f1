/*
 * Holds a repair photo URL and its small version from JSON, and parcels them as two strings with
 * the full URL first.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RepairPicture implements Parcelable {

    public RepairPicture() {
    }

    /**
     * 报修图片
     */
    @SerializedName("repairPicture")
    public String repairPicture;

    /**
     * RepairDetail parcels its repairUrlList by writing this pair inline in the same order, so any
     * field added here must also be added there.
     */
    @SerializedName("repairPictureSmall")
    public String repairPictureSmall;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repairPicture);
        dest.writeString(repairPictureSmall);
    }

    /**
     * Reads repairPicture and then repairPictureSmall, the order writeToParcel uses.
     */
    public RepairPicture(Parcel in) {
        repairPicture = in.readString();
        repairPictureSmall = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<RepairPicture> CREATOR = new Creator<RepairPicture>() {

        @Override
        public RepairPicture createFromParcel(Parcel source) {
            return new RepairPicture(source);
        }

        @Override
        public RepairPicture[] newArray(int size) {
            return new RepairPicture[size];
        }
    };
}
