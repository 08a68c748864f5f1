/*
 * Holds a pair of image URLs, full size and small, from JSON, and parcels them as two strings with
 * the full URL first.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Picture implements Parcelable {

    public Picture() {
    }

    /**
     * 报修图片
     */
    @SerializedName("entireUrl")
    public String entireUrl;

    /**
     * ComplaintListItem and RepairDetail write this pair inline, in the same order, instead of
     * calling writeToParcel, so any new field here must be added there as well.
     */
    @SerializedName("entireSmallUrl")
    public String entireSmallUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entireUrl);
        dest.writeString(entireSmallUrl);
    }

    /**
     * Reads entireUrl and then entireSmallUrl to match writeToParcel.
     */
    public Picture(Parcel in) {
        entireUrl = in.readString();
        entireSmallUrl = in.readString();
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {

        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
