/*
 * Public device model built on XLinkCoreDevice. It adds a pending share ticket and two enums:
 * Event for device changes and State for connection states. The connection states are not stored
 * on the object but read live from XLinkDeviceManager by device tag, so every call reflects the
 * manager's current view.
 */
package cn.aldevia.sdk.v5.model;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 XLink设备
 */
public class XDevice extends XLinkCoreDevice {
    /**
     * The setter stores the caller's array reference directly, and the getter returns that same
     * reference.
     */
    private byte[] mPendingShareTicket;

    // 事件
    public enum Event {
        SUBSCRIBE,
        UNSUBSCRIBE,
        INFO,
        PROPERTY,
    }

    public enum State {
        DETACHED,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    public XDevice() {
    }

    @Deprecated
    public XDevice(@NotNull String json) throws IllegalArgumentException{
        super(json);
    }

    /**
     * Starts empty through the default constructor, then takes its fields from the given core
     * device.
     */
    public XDevice(XLinkCoreDevice coreDevice){
        this();
        mergeWithCoreDevice(coreDevice);
    }

    public byte[] getPendingShareTicket() {
        return mPendingShareTicket;
    }

    public void setPendingShareTicket(byte[] ticket){
        mPendingShareTicket = ticket;
    }

    @NotNull
    public State getLocalConnectionState(){
        // Each call asks the manager afresh, so two calls on the same object can return different
        // states.
        return XLinkDeviceManager.getInstance().getDeviceLocalState(getDeviceTag());
    }

    @NotNull
    public State getCloudConnectionState(){
        return XLinkDeviceManager.getInstance().getDeviceCloudState(getDeviceTag());
    }

    @NotNull
    public State getConnectionState(){
        return XLinkDeviceManager.getInstance().getDeviceConnectedState(getDeviceTag());
    }

    /**
     * Only the cloud-side fields are merged from the older device.
     */
    protected void mergeXDevice(XDevice oldDevice){
        mergeCoreDeviceCloudField(oldDevice);
    }


}
