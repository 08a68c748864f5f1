/*
 * Response with an id and a download_url string.
 */
package cn.aldevia.api.model.otherapi;

import com.google.gson.annotations.SerializedName;

public class ResponseXFileUpload {
    public String id;
    @SerializedName("download_url")
    public String downloadUrl;
}
