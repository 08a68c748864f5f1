/*
 * Body for adding a face image: an int channel, person id and name, image_url, and person_type as
 * a list of integers sent as a JSON array.
 */
package cn.aldevia.estate.api.models.smartaccessapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestSmartAccessAddFaceRecognitionMaterial {
    public int channel;
    @SerializedName("person_id")
    public String personId;
    @SerializedName("person_name")
    public String personName;
    @SerializedName("person_type")
    public List<Integer> personType;
    @SerializedName("image_url")
    public String imageUrl;
}
