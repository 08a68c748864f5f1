/*
 * Paged query for face images, adding channel_id and person_id to RequestQuery; channelId stays 0
 * unless set.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import cn.aldevia.api.model.common.RequestQuery;

import com.google.gson.annotations.SerializedName;

public class RequestSmartAccessGetFaceRecognitionMaterials extends RequestQuery<RequestSmartAccessGetFaceRecognitionMaterials> {
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("person_id")
    public String personId;
}
