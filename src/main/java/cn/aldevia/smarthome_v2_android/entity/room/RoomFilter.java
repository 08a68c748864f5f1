/*
 * Describes one selectable room filter made of a label, a room id and a checked flag. Two filters
 * are equal when their room ids match, and label and checked state are ignored.
 */
package cn.aldevia.smarthome_v2_android.entity.room;

import androidx.annotation.Nullable;

import cn.aldevia.sdk.common.StringUtil;

public class RoomFilter {

    /**
     * One shared instance stands for all rooms with the id all, so its checked flag is shared by
     * every user.
     */
    public static final RoomFilter ALL = new RoomFilter(true, "全部房间", "all");

    private boolean mChecked;
    private String mText;

    private String mRoomId;


    public RoomFilter(boolean checked, String text, String roomId) {
        mChecked = checked;
        mText = text;
        mRoomId = roomId;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getRoomId() {
        return mRoomId;
    }


    @Override
    public int hashCode() {
        return (this.mRoomId != null) ? this.mRoomId.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RoomFilter) {
            return StringUtil.equals(this.mRoomId, ((RoomFilter)obj).mRoomId);
        }
        return false;
    }

}
