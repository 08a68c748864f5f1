/*
 * Gson-mapped holder of a file_type string and a public_read flag, built either empty or with only
 * the type set.
 */
package cn.aldevia.api.model.otherapi;

import com.google.gson.annotations.SerializedName;

/**
 * Upload options, sent base64-encoded in the upload path.
 */
public class RequestXFileUploadPathParam {
    @SerializedName("file_type")
    public String fileType;
    @SerializedName("public_read")
    public boolean publicRead;

    public RequestXFileUploadPathParam() {
    }

    /**
     * Leaves publicRead at its default of false.
     */
    public RequestXFileUploadPathParam(String fileType) {
        this.fileType = fileType;
    }
}
