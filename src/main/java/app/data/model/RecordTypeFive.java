package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 维修进度中的一步 (orderdetail 应答的 list).
 * state "1" means the step is reached ("0" not yet); value is the repairer name (step 1) or the
 * star rating (step 3); content is the step's text.
 */
public class RecordTypeFive implements Serializable {

    @SerializedName("state")
    public String state;

    @SerializedName("time")
    public String time;

    @SerializedName("value")
    public String value;

    @SerializedName("content")
    public String content;
}
