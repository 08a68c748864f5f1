/*
 * Requests a pairing ticket from a device through the cloud and completes with the ticket bytes.
 * The base RequestTask calls prepare, publishes the bytes from buildRequest on the topic from
 * getRequestTopic, and offers incoming messages to handleResponse until one is claimed. A reply
 * counts only if it arrives on this device's ticket-response topic with the same message id as the
 * request.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.RequestTask;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.GetTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.GetTicketResponsePacket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 经云端向设备要配对票据：$t/{device_id} 请求，$l/{device_id} 应答，结果为票据字节
 */
public class XLinkCloudGetTicketTask extends RequestTask<byte[]> {

    private XLinkCloudGetTicketTask(Builder builder) {
        super(builder);
        setTaskName("XLinkCloudGetTicketTask");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected boolean isCloud() {
        return true;
    }

    @Override
    protected boolean prepare() {
        // A missing device or a device id of 0 fails the task here, before any topic is built,
        // because getRequestTopic and handleResponse read mDevice without checking it.
        if (mDevice == null || mDevice.getDeviceId() == 0) {
            setError(new XLinkCoreException("device id is invalid", 400402));
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    protected String getRequestTopic() {
        return CloudTopics.of(CloudTopics.TICKET_REQUEST, mDevice.getDeviceId());
    }

    @Nullable
    @Override
    protected byte[] buildRequest(short msgId) {
        return ModelActionManager.packetModel2Bytes(new GetTicketRequestPacket().setMsgId(msgId));
    }

    @Override
    protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) {
        // Returning false leaves messages on other topics, or for other devices, unclaimed by this
        // task.
        if (!topic.equals(CloudTopics.of(CloudTopics.TICKET_RESPONSE, mDevice.getDeviceId()))) {
            return false;
        }
        GetTicketResponsePacket response = ModelActionManager.parseBytes(GetTicketResponsePacket.class, data);
        // An unparseable packet, or a reply on the same topic to another request, is ignored; only
        // a matching msgId ends the wait.
        if (response == null || response.msgId != mMsgId) {
            return false;
        }
        // A failed reply becomes an error whose code is built from the packet type and the
        // returned ret value.
        if (response.isSuccess()) {
            setResult(response.ticket);
        } else {
            setError(new XLinkCoreException("cloud get ticket fail: " + response.ret,
                    XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_2, response.packetType, response.ret)));
        }
        return true;
    }

    public static final class Builder extends RequestTask.Builder<XLinkCloudGetTicketTask, Builder, byte[]> {
        private Builder() {
        }

        @Override
        public XLinkCloudGetTicketTask build() {
            return new XLinkCloudGetTicketTask(this);
        }
    }
}
