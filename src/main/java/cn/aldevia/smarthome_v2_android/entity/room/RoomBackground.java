/*
 * Carries a room background entry across a Parcel. The protected constructor reads the fields in
 * the order writeToParcel writes them: id, name, url, then selected as one byte. CREATOR rebuilds
 * objects and arrays through that constructor.
 */
package cn.aldevia.smarthome_v2_android.entity.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room background picture offered by the server; selected marks the one picked in the list.
 * Parcelable so the picker can hand it back in its result Intent.
 */
public class RoomBackground implements Parcelable {

    private String id;
    private String name;
    private String url;
    private boolean selected;

    public RoomBackground() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field has to be added at the same
     * place in both, or later values are read into the wrong fields.
     */
    protected RoomBackground(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        // Any non-zero byte counts as true. writeToParcel only writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<RoomBackground> CREATOR = new Creator<RoomBackground>() {
        @Override
        public RoomBackground createFromParcel(Parcel in) {
            return new RoomBackground(in);
        }

        @Override
        public RoomBackground[] newArray(int size) {
            return new RoomBackground[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
