/*
 * Reads a device's data points through the cloud as a single request and reply. The request
 * carries only a message id. The reply is matched first by topic, then by message id, and its
 * payload, when present, is parsed into the result list. Failures become error codes of type 2.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.RequestTask;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.GetRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.GetResponsePacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 经云端读取设备数据点（也用于探测）：发布 GetRequestPacket 到 $9/{device_id}，等待 $a/{device_id} 上同一
 * 消息 id 的应答，结果为应答中的数据点。
 */
public class XLinkCloudGetDataPointTask extends RequestTask<List<XLinkDataPoint>> {

    /**
     * Private, so instances come only from newBuilder().build().
     */
    private XLinkCloudGetDataPointTask(Builder builder) {
        super(builder);
        setTaskName("XLinkCloudGetDataPointTask");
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
        // Checks null here as well, since getRequestTopic and handleResponse use mDevice directly.
        if (mDevice == null || mDevice.getDeviceId() == 0) {
            setError(new XLinkCoreException("device id is invalid", 400402));
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    protected String getRequestTopic() {
        return CloudTopics.of(CloudTopics.GET_REQUEST, mDevice.getDeviceId());
    }

    @Nullable
    @Override
    protected byte[] buildRequest(short msgId) {
        // The request body is just the message id; no data points are sent.
        return ModelActionManager.packetModel2Bytes(new GetRequestPacket().setMsgId(msgId));
    }

    @Override
    protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) {
        // The expected reply topic is rebuilt from the device id on each call.
        if (!topic.equals(CloudTopics.of(CloudTopics.GET_RESPONSE, mDevice.getDeviceId()))) {
            return false;
        }
        GetResponsePacket response = ModelActionManager.parseBytes(GetResponsePacket.class, data);
        if (response == null || response.msgId != mMsgId) {
            return false;
        }
        if (response.isSuccess()) {
            // A successful reply without data points yields an empty list rather than null; points
            // are parsed from the start of the payload.
            List<XLinkDataPoint> dataPoints = response.hasDataPoint()
                    ? XLinkDataPoint.parseDataPoints(response.payload, 0) : new ArrayList<XLinkDataPoint>();
            setResult(dataPoints);
        } else {
            // Uses error type 2, where the gateway category tasks use type 1.
            setError(new XLinkCoreException("cloud get data point fail: " + response.ret,
                    XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_2, response.packetType, response.ret)));
        }
        return true;
    }

    /**
     * Only a device needs to be set; the base builder supplies the timeout when one is given.
     */
    public static final class Builder extends RequestTask.Builder<XLinkCloudGetDataPointTask, Builder, List<XLinkDataPoint>> {
        private Builder() {
        }

        @Override
        public XLinkCloudGetDataPointTask build() {
            return new XLinkCloudGetDataPointTask(this);
        }
    }
}
