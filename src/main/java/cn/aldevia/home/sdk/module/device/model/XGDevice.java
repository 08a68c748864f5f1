/*
 * Serializable home-layer device record. The XDevice constructor copies id, product id, MAC, name
 * and online flag once, turning the cloud device id into text. After that, the no-argument
 * constructor and the setters let callers fill or change each field independently of the source
 * device.
 */
package cn.aldevia.home.sdk.module.device.model;

import cn.aldevia.sdk.v5.model.XDevice;

import java.io.Serializable;

/**
 * 家庭层的设备：id 为云端设备 id 的文本
 */
public class XGDevice implements Serializable {

    private String id;
    private String productId;
    private String mac;
    private String name;
    private boolean online;

    public XGDevice() {
    }

    public XGDevice(XDevice device) {
        // String.valueOf turns the id into text, e.g. 1024 becomes "1024", so getId must be
        // compared as a string.
        this.id = String.valueOf(device.getDeviceId());
        this.productId = device.getProductId();
        this.mac = device.getMacAddress();
        this.name = device.getDeviceName();
        this.online = device.isOnline();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        // Name and online state are left out, so two devices differing only there print the same.
        return "XGDevice{id=" + id + ", productId=" + productId + ", mac=" + mac + "}";
    }
}
