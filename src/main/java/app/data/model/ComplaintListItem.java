/*
 * Holds one complaint record as delivered in JSON: identifiers, text, state, handling and
 * follow-up details, two single picture fields and a list of Picture entries. Gson fills the
 * fields from the annotated keys, and the Parcelable implementation lets Android carry the record
 * between components. writeToParcel and the Parcel constructor must move the fourteen strings in
 * the same order, followed by the picture list, which is written as a count and then URL pairs.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ComplaintListItem implements Parcelable {

    /**
     * 投诉id
     */
    @SerializedName("id")
    public String complaintId;

    /**
     * 投诉时间
     */
    @SerializedName("complaintTime")
    public String complaintTime;

    /**
     * 投诉内容
     */
    @SerializedName("complainContent")
    public String complainContent;

    /**
     * 投诉状态
     */
    @SerializedName("state")
    public String state;

    //状态名称
    @SerializedName("stateName")
    public String stateName;


    /**
     * 投诉处理时间
     */
    @SerializedName("dealTime")
    public String dealTime;

    /**
     * 投诉处理意见
     */
    @SerializedName("dealRes")
    public String dealRes;

    /**
     * 评价星级数
     */
    @SerializedName("visitScore")
    public String visitScore;

    /**
     * 评价内容描述
     */
    @SerializedName("visitContent")
    public String visitContent;

    /**
     * 回访评议时间
     */
    @SerializedName("visitTime")
    public String visitTime;

    /**
     * These single picture fields are separate from pictureUrlList; the Parcel form writes both of
     * them as strings before the list.
     */
    @SerializedName("complainPic1")
    public  String complainPic1;

    @SerializedName("complainPic2")
    public String complainPic2;

    /**
     * 投诉类型编码
     */
    @SerializedName("complainTypeCode")
    public String complainTypeCode;

    /**
     * 投诉类型名
     */
    @SerializedName("complainTypeName")
    public String complainTypeName;

    /**
     * 图片信息
     */
    @SerializedName("pictureUrlList")
    public List<Picture> pictureUrlList;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints every field under the label ComplaintListResultData. The list appears through
     * List.toString, and because Picture defines no toString, each entry shows Object's default
     * form.
     */
    @Override
    public String toString() {
        return "ComplaintListResultData{" +
                "id='" + complaintId + '\'' +
                ", complaintTime='" + complaintTime + '\'' +
                ", complainContent='" + complainContent + '\'' +
                ", state='" + state + '\'' +
                ", stateName='" + stateName + '\'' +
                ", dealTime='" + dealTime + '\'' +
                ", dealRes='" + dealRes + '\'' +
                ", visitScore='" + visitScore + '\'' +
                ", visitContent='" + visitContent + '\'' +
                ", visitTime='" + visitTime + '\'' +
                ", complainPic1='" + complainPic1 + '\'' +
                ", complainPic2='" + complainPic2 + '\'' +
                ", complainTypeCode='" + complainTypeCode + '\'' +
                ", complainTypeName='" + complainTypeName + '\'' +
                ", pictureUrlList=" + pictureUrlList +
                '}';
    }

    /**
     * Writes the fourteen strings in declaration order, from complaintId to complainTypeName, and
     * then the picture list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complaintId);
        dest.writeString(complaintTime);
        dest.writeString(complainContent);
        dest.writeString(state);
        dest.writeString(stateName);
        dest.writeString(dealTime);
        dest.writeString(dealRes);
        dest.writeString(visitScore);
        dest.writeString(visitContent);
        dest.writeString(visitTime);
        dest.writeString(complainPic1);
        dest.writeString(complainPic2);
        dest.writeString(complainTypeCode);
        dest.writeString(complainTypeName);

        // 图片数量，-1 表示列表为 null
        dest.writeInt(pictureUrlList == null ? -1 : pictureUrlList.size());
        // Each Picture is written inline as entireUrl then entireSmallUrl, not through
        // Picture.writeToParcel, so a field added to Picture is lost here unless this loop and the
        // reading loop both change. For example, two pictures put 2 into the stream and then four
        // strings.
        if(pictureUrlList!=null){
            for(int i=0;i<pictureUrlList.size();i++){
                dest.writeString(pictureUrlList.get(i).entireUrl);
                dest.writeString(pictureUrlList.get(i).entireSmallUrl);
            }
        }

    }

    /**
     * Leaves every field null, including pictureUrlList.
     */
    public ComplaintListItem(){

    }

    /**
     * Reads strictly in writeToParcel's order. All values are strings, so swapping two reads
     * raises no error; it silently puts values into the wrong fields.
     */
    public ComplaintListItem(Parcel in) {
        complaintId = in.readString();
        complaintTime = in.readString();
        complainContent = in.readString();
        state = in.readString();
        stateName = in.readString();
        dealTime = in.readString();
        dealRes = in.readString();
        visitScore = in.readString();
        visitContent = in.readString();
        visitTime = in.readString();
        complainPic1 = in.readString();
        complainPic2 = in.readString();
        complainTypeCode = in.readString();
        complainTypeName = in.readString();
        int pictureCount = in.readInt();
        // A count of -1 restores a null list and 0 gives an empty list, so null and empty stay
        // distinct after the round trip.
        if(pictureCount>=0){
            pictureUrlList = new ArrayList<>(pictureCount);
            for(int i=0;i<pictureCount;i++){
                // Rebuilds each Picture from its two strings, in the order the write loop used.
                Picture picture = new Picture();
                picture.entireUrl = in.readString();
                picture.entireSmallUrl = in.readString();
                pictureUrlList.add(picture);
            }
        }
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<ComplaintListItem> CREATOR = new Creator<ComplaintListItem>() {

    @Override
        public ComplaintListItem createFromParcel(Parcel source) {
            return new ComplaintListItem(source);
        }

    @Override
        public ComplaintListItem[] newArray(int size) {
            return new ComplaintListItem[size];
        }
    };
}
