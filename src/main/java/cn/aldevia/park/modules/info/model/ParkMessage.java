/*
 * Holds one message for the info screens. Annotated fields take their values from the named JSON
 * keys, and getItemType exposes messageType to multi-type adapters. The Parcelable methods let a
 * message travel in intents and back clone. The Parcel constructor and writeToParcel share one
 * field order, and the round trip depends on it.
 */
package cn.aldevia.park.modules.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ParkMessage implements MultiItemEntity, Parcelable {

    /**
     * Filled from information_id. The public constructors leave it null.
     */
    @SerializedName("information_id")
    private String messageId;
    /**
     * Returned by getItemType, so it is the item type a multi-item adapter sees.
     */
    private int messageType = 4;
    private int messageSubType;

    @SerializedName("title")
    private String messageTitle;
    @SerializedName("summary")
    private String messageIntro;
    @SerializedName("content")
    private String messageContent;
    @SerializedName("main_picture")
    private String messageImg;
    @SerializedName("release_time")
    private String time;
    @SerializedName("content_source")
    private int contentSource;
    /**
     * Starts expanded. It travels through parcels as a byte, so clones and intent copies keep the
     * current state.
     */
    private boolean isExpand = true;
    @SerializedName("is_read")
    private boolean isRead;
    private String creator;


    /**
     * The constructor without an image passes an empty image string here. The one-argument
     * constructor also passes an empty title, intro and content.
     */
    public ParkMessage(int messageType, String messageTitle, String messageIntro, String messageContent, String messageImg, String time) {
        this.messageType = messageType;
        this.messageTitle = messageTitle;
        this.messageIntro = messageIntro;
        this.messageContent = messageContent;
        this.messageImg = messageImg;
        this.time = time;
    }

    public ParkMessage(int messageType) {
        // Chains through the five-argument constructor. ParkMessage(2) ends up with type 2, an
        // empty title, intro, content, image and time, and a null id.
        this(messageType, "", "", "", "");
    }

    public ParkMessage(int messageType, String messageTitle, String messageIntro, String messageContent, String time) {
        this(messageType, messageTitle, messageIntro, messageContent, "", time);
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTime() {
        return time;
    }

    public int getContentSource() {
        return contentSource;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public String getMessageIntro() {
        return messageIntro;
    }

    @Override
    public int getItemType() {
        return getMessageType();
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageIntro(String messageIntro) {
        this.messageIntro = messageIntro;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageImg() {
        return messageImg;
    }

    public void setMessageImg(String messageImg) {
        this.messageImg = messageImg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContentSource(int contentSource) {
        this.contentSource = contentSource;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public void setMessageSubType(int messageSubType) {
        this.messageSubType = messageSubType;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only shifts every later read onto the wrong value.
     */
    protected ParkMessage(Parcel in) {
        messageId = in.readString();
        messageType = in.readInt();
        messageSubType = in.readInt();
        messageTitle = in.readString();
        messageIntro = in.readString();
        messageContent = in.readString();
        messageImg = in.readString();
        time = in.readString();
        contentSource = in.readInt();
        // Each boolean is one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        isExpand = in.readByte() != 0;
        isRead = in.readByte() != 0;
        creator = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(messageType);
        dest.writeInt(messageSubType);
        dest.writeString(messageTitle);
        dest.writeString(messageIntro);
        dest.writeString(messageContent);
        dest.writeString(messageImg);
        dest.writeString(time);
        dest.writeInt(contentSource);
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(creator);
    }

    /**
     * readParcelable and intent extras use this to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<ParkMessage> CREATOR = new Creator<ParkMessage>() {
        @Override
        public ParkMessage createFromParcel(Parcel in) {
            return new ParkMessage(in);
        }

        @Override
        public ParkMessage[] newArray(int size) {
            return new ParkMessage[size];
        }
    };

    // Deep copy through a Parcel round trip
    @Override
    public ParkMessage clone() {
        // writeParcelable stores the class name before the fields, so readParcelable with this
        // class's loader can find CREATOR. Rewinding to position 0 is needed because the write
        // leaves the cursor at the end.
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            // Recycling in finally returns the parcel to the pool even when reading throws.
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }
}
