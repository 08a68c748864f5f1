/*
 * A list-item model shared by the message screens. Gson fills the fields from JSON keys named by
 * SerializedName. getItemType returns messageType, so a multi-type adapter can pick a layout for
 * each kind of message. Parcelable lets an item travel in a Parcel, and clone makes a copy by
 * writing the object into a Parcel and reading it back. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package cn.aldevia.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ParkMessage implements MultiItemEntity, Parcelable {

    /**
     * Every shown constructor overwrites this, either through the six-argument constructor or by
     * reading it from the Parcel.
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
    @SerializedName("information_id")
    private String messageId;
    /**
     * The field InfoManager checks for the value 1 when it decides to move a body into its cache.
     */
    @SerializedName("content_source")
    private int contentSource;

    /**
     * Has no SerializedName, so Gson matches it by its own name, "creator".
     */
    private String creator;

    /**
     * Starts expanded. MessageNoticeModel sets false on the notices it converts.
     */
    private boolean isExpand = true;
    @SerializedName(value = "is_read")
    private boolean isRead;

    public ParkMessage(int messageType, String messageTitle, String messageIntro, String messageContent, String messageImg, String time) {
        this.messageType = messageType;
        this.messageTitle = messageTitle;
        this.messageIntro = messageIntro;
        this.messageContent = messageContent;
        this.messageImg = messageImg;
        this.time = time;
    }

    /**
     * Sets title, intro, content, image and time to "", while messageId stays null until
     * setMessageId is called.
     */
    public ParkMessage(int type){
        this(type, "", "", "", "");
    }


    public ParkMessage(int messageType, String messageTitle, String messageIntro, String messageContent, String time) {
        // Uses "" for the image, then passes everything else through unchanged.
        this(messageType, messageTitle, messageIntro, messageContent, "", time);
    }

    protected ParkMessage(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote. Moving one read, or adding a field
        // on only one side, would shift every value after it.
        messageId = in.readString();
        messageType = in.readInt();
        messageSubType = in.readInt();
        messageTitle = in.readString();
        messageIntro = in.readString();
        messageContent = in.readString();
        messageImg = in.readString();
        time = in.readString();
        contentSource = in.readInt();
        // Booleans are stored as one byte each: nonzero reads as true, and writeToParcel writes 1
        // or 0.
        isExpand = in.readByte() != 0;
        isRead = in.readByte() != 0;
        creator = in.readString();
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
        // The adapter uses this value to choose the layout, so changing messageType changes which
        // view the item is bound to.
        return this.getMessageType();
    }

    /**
     * Parcel code uses this static field to build instances; clone reaches it through
     * readParcelable.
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

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // messageId is written first to match the read order. All twelve instance fields are
        // written, so a Parcel copy keeps every field.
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

    @Override
    public ParkMessage clone() {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable stores the class name before the data, so readParcelable can find
            // CREATOR through the class loader given below.
            parcel.writeParcelable(this, 0);
            // Rewinds the Parcel to its start; without this, the read would begin after the data
            // just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            // Recycling in finally returns the Parcel to its pool even when reading throws.
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }
}
