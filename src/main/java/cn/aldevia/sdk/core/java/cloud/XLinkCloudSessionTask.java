/*
 * Opens or closes a device's cloud session by subscribing to or unsubscribing from the device's
 * cloud topics on the shared MQTT client, and records the session state in XLinkCoreDeviceManager
 * and XLinkCoreSDK. The result is the same device object, set from the MQTT action callback rather
 * than from execute itself. Opening needs a connected client and changes local state only after
 * the subscription succeeds. Closing changes local state first and always ends with the device as
 * result.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 打开或关闭设备的云端会话：订阅（或取消订阅）设备的云端主题（{@link ProtocolManager#getPresubscribedCloudTopics()}
 * 中的模板填入设备 id），并登记设备 id 与设备标识的对应关系。结果为该设备。
 */
public class XLinkCloudSessionTask extends Task<XLinkCoreDevice> {

    private static final String TAG = "XLinkCloudSessionTask";

    private final XLinkCoreDevice mDevice;
    /**
     * True opens and false closes; the builder defaults it to true, so a task built without
     * setOpen opens a session.
     */
    private final boolean mOpen;

    private XLinkCloudSessionTask(Builder builder) {
        super(builder);
        mDevice = builder.device;
        mOpen = builder.open;
        setTaskName(mOpen ? "XLinkCloudOpenSessionTask" : "XLinkCloudCloseSessionTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @NotNull
    public static List<String> getDeviceTopics(int deviceId) {
        List<String> topics = new ArrayList<>();
        for (String template : ProtocolManager.getInstance().getPresubscribedCloudTopics()) {
            topics.add(template.replace("{device_id}", String.valueOf(deviceId)));
        }
        return topics;
    }

    @Override
    protected void execute() {
        if (mDevice == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        final int deviceId = mDevice.getDeviceId();
        // A device id of 0 is rejected for both opening and closing, since it would put 0 into
        // every topic.
        if (deviceId == 0) {
            setError(new XLinkCoreException("device id is invalid", 400402));
            return;
        }
        if (mOpen) {
            if (!CloudMQTTClientManager.getInstance().isConnected()) {
                setError(new XLinkCoreException("cloud is not connected", 400201));
                return;
            }
            CloudMQTTClientManager.getInstance().subscribe(getDeviceTopics(deviceId), 1, new CloudMQTTClientManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    // The tag-to-id mapping and the SDK's open-session list are updated only once
                    // the subscription is confirmed, so a failed subscribe records no open
                    // session.
                    XLinkCoreDeviceManager.getInstance().setDeviceCloudSessionOpened(mDevice.getDeviceTag(), deviceId);
                    XLinkCoreSDK.getInstance().addCloudOpenSessionDevice(mDevice);
                    XLog.d(TAG, "cloud session opened for " + mDevice.getDeviceTag());
                    setResult(mDevice);
                }

                @Override
                public void onFailure(@NotNull Throwable cause) {
                    setError(new XLinkCoreException("subscribe device topics fail", 400206, cause));
                }
            });
        } else {
            // Local state is cleared before the unsubscribe is sent, so the device already counts
            // as closed while the request is in flight.
            XLinkCoreDeviceManager.getInstance().setDeviceCloudSessionClosed(mDevice.getDeviceTag());
            XLinkCoreSDK.getInstance().removeCloudOpenSessionDevice(mDevice);
            CloudMQTTClientManager.getInstance().unsubscribe(getDeviceTopics(deviceId), new CloudMQTTClientManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    setResult(mDevice);
                }

                @Override
                public void onFailure(@NotNull Throwable cause) {
                    // 会话已在本地关闭，退订失败不影响结果
                    setResult(mDevice);
                }
            });
        }
    }

    public static final class Builder extends Task.Builder<XLinkCloudSessionTask, Builder, XLinkCoreDevice> {
        private XLinkCoreDevice device;
        private boolean open = true;

        private Builder() {
        }

        public Builder setCoreDevice(@Nullable XLinkCoreDevice device) {
            this.device = device;
            return this;
        }

        public Builder setOpen(boolean open) {
            this.open = open;
            return this;
        }

        @Override
        public XLinkCloudSessionTask build() {
            return new XLinkCloudSessionTask(this);
        }
    }
}
