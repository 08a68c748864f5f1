/*
 * Gson request body for adding an external device; each constructor writes one product id into
 * both product_id and ext_product_id, and one iot id into both iot_id and ext_device_id.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import com.google.gson.annotations.SerializedName;

public class RequestHomeLinkAddExtDevice {
    @SerializedName("iot_id")
    public String iotId;
    @SerializedName("product_id")
    public String pkey;
    @SerializedName("mac")
    public String deviceName;
    @SerializedName("ext_product_id")
    public String extProductId;
    @SerializedName("ext_device_id")
    public String extDeviceId;
    @SerializedName("ext_source")
    public Integer extSource;

    /**
     * Passes extSource 0 to the other constructor, then sets the mac field; this overload takes
     * pkey first, while the other takes iotId first.
     */
    public RequestHomeLinkAddExtDevice(String pkey, String deviceName, String iotId) {
        this(iotId, pkey, 0);
        this.deviceName = deviceName;
    }

    public RequestHomeLinkAddExtDevice(String iotId, String extProductId, int extSource) {
        this.pkey = extProductId;
        this.extProductId = extProductId;
        this.iotId = iotId;
        this.extDeviceId = iotId;
        this.extSource = extSource;
    }
}
