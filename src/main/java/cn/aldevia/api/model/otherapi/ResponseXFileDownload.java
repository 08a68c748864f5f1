/*
 * Response carrying an id, the file_type string and a download_url string.
 */
package cn.aldevia.api.model.otherapi;

import com.google.gson.annotations.SerializedName;

public class ResponseXFileDownload {
    public String id;
    @SerializedName("file_type")
    public String fileType;
    @SerializedName("download_url")
    public String downloadUrl;
}
