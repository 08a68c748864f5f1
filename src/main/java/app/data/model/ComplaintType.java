/*
 * Pairs a complaint type code with its name, read from the complainTypeCode and complainTypeName
 * JSON keys. It presents them through ImageInfo, with the code as the path and the name as the
 * display name. The Parcel form carries the two strings, code first.
 */
package app.data.model;

import app.image.model.ImageInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ComplaintType implements Parcelable, ImageInfo {
    public ComplaintType() {
    }

    // use to view
    @SerializedName("complainTypeCode")
    public String typeCode;

    @SerializedName("complainTypeName")
    public String typeName;

    @Override
    public String getPath() {
        return typeCode;
    }

    /**
     * Quality is not stored; getQuality always reports 0.
     */
    @Override
    public void setQuality(int quality) {

    }

    /**
     * Returns null, unlike Meter and Community, which return non-null strings, so callers of
     * getName must handle null for this type.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return typeName;
    }

    @Override
    public int getQuality() {
        return 0;
    }

    /**
     * Prints both fields under the label ComplaintTypeData, using the JSON key names as labels.
     */
    @Override
    public String toString() {
        return "ComplaintTypeData{" +
                "complainTypeCode='" + typeCode + '\'' +
                ", complainTypeName='" + typeName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeCode);
        dest.writeString(typeName);
    }

    /**
     * Reads the code and then the name, matching writeToParcel.
     */
    public ComplaintType(Parcel in) {
        typeCode = in.readString();
        typeName = in.readString();
    }

    public static final Creator<ComplaintType> CREATOR =
            new Creator<ComplaintType>() {

                @Override
                public ComplaintType createFromParcel(Parcel source) {
                    return new ComplaintType(source);
                }

                @Override
                public ComplaintType[] newArray(int size) {
                    return new ComplaintType[size];
                }
            };
}
