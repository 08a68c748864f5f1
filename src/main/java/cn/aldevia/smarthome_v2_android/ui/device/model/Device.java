package cn.aldevia.smarthome_v2_android.ui.device.model;

/**
 * An Ali device as the provisioning flow hands it back: product key, device name, iotId and the
 * binding token. netType is filled in later from the product info and picks the binding path.
 */
public class Device {

    public String pk;
    public String dn;
    public String iotId;
    public String token;
    public String netType;

    public Device() {
    }
}
