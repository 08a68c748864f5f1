/*
 * Upload response: the stored file id and its download_url.
 */
package cn.aldevia.estate.api.models.userapi.response;

import com.google.gson.annotations.SerializedName;

public class ResponseUserUploadIdentifyCertificateFile {
    public String id;
    @SerializedName("download_url")
    public String downloadUrl;
}
