/*
 * One stored face image: its id, the person_id and project_id it belongs to, and its image_url.
 */
package cn.aldevia.estate.api.models.smartaccessapi;

import com.google.gson.annotations.SerializedName;

public class SmartAccessFaceRecognitionMaterial {
    public String id;
    @SerializedName("person_id")
    public String personId;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("image_url")
    public String imageUrl;
}
