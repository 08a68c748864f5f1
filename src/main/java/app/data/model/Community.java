/*
 * Describes a residential community parsed by Gson from communityName and communityCode and
 * exposed through ImageInfo. The code serves as the path and the raw name as the display name,
 * while the search helpers derive their text from the name. The Parcel form carries only the two
 * strings, name first.
 */
package app.data.model;

import app.image.model.ImageInfo;
import app.support.SegmentFormatter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Community implements Parcelable, ImageInfo {

    /**
     * 小区名称
     */
    @SerializedName("communityName")
    public String communityName;

    @SerializedName("communityCode")
    public String communityCode;

    /**
     * Quality is not stored: this setter does nothing and getQuality always returns 0.
     */
    @Override
    public void setQuality(int quality) {

    }

    /**
     * The community code stands in as the ImageInfo path.
     */
    @Override
    public String getPath() {
        return communityCode;
    }

    /**
     * Formats the name through SegmentFormatter and turns a null result into an empty string, so
     * this never returns null.
     */
    @Override
    public String getName() {
        String str = SegmentFormatter.formatSegments(communityName);
        return str != null ? str : "";
    }

    @Override
    public String getDisplayName() {
        return communityName;
    }

    /**
     * Lowercase pinyin of the name, e.g. "晨光社区0" gives "chenguangshequ0".
     */
    public String getPinyin() {
        // Delegates to getName, so it yields the formatted name or an empty string, never null.
        return getName();
    }

    /**
     * Lowercase name, matched against the lowercased query.
     */
    public String getSearchText() {
        // Lowercases with the default locale; a null name gives an empty string rather than null.
        return communityName != null ? communityName.toLowerCase() : "";
    }

    @Override
    public int getQuality() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(communityName);
        dest.writeString(communityCode);
    }

    public Community() {
    }

    public Community(Parcel source) {
        communityName = source.readString();
        communityCode = source.readString();
    }

    public static final Creator<Community> CREATOR = new Creator<Community>() {

        @Override
        public Community createFromParcel(Parcel source) {
            return new Community(source);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };

}//end class
