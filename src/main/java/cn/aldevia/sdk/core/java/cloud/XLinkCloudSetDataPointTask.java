/*
 * Writes a list of data points to a device through the cloud and completes with 0 once the device
 * reports success. The base RequestTask calls prepare, publishes the packet from buildRequest on
 * the set-request topic for the device id, and passes incoming messages to handleResponse. Only
 * the set-response topic of the same device with the same message id is accepted.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.CloudTopics;
import cn.aldevia.sdk.core.java.RequestTask;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.SetRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.SetResponsePacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 经云端设置设备数据点：发布 SetRequestPacket 到 $7/{device_id}，等待 $8/{device_id} 上同一消息 id 的应答。
 * 结果为设备返回的结果码（0）。
 */
public class XLinkCloudSetDataPointTask extends RequestTask<Integer> {

    /**
     * Never null: the builder starts with an empty list and replaces a null argument with a new
     * empty one, so packetDataPoints always receives a list.
     */
    private final List<XLinkDataPoint> mDataPoints;

    private XLinkCloudSetDataPointTask(Builder builder) {
        super(builder);
        mDataPoints = builder.dataPoints;
        setTaskName("XLinkCloudSetDataPointTask");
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
        if (mDevice == null || mDevice.getDeviceId() == 0) {
            setError(new XLinkCoreException("device id is invalid", 400402));
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    protected String getRequestTopic() {
        return CloudTopics.of(CloudTopics.SET_REQUEST, mDevice.getDeviceId());
    }

    @Nullable
    @Override
    protected byte[] buildRequest(short msgId) {
        SetRequestPacket packet = new SetRequestPacket().setMsgId(msgId);
        // The data points are serialised into the payload on each buildRequest call, with the
        // msgId supplied by the base task.
        packet.payload = XLinkDataPoint.packetDataPoints(mDataPoints);
        return ModelActionManager.packetModel2Bytes(packet);
    }

    @Override
    protected boolean handleResponse(@NotNull String topic, @NotNull byte[] data) {
        if (!topic.equals(CloudTopics.of(CloudTopics.SET_RESPONSE, mDevice.getDeviceId()))) {
            return false;
        }
        SetResponsePacket response = ModelActionManager.parseBytes(SetResponsePacket.class, data);
        // An unparseable packet, or one answering a different request, is left unclaimed by
        // returning false.
        if (response == null || response.msgId != mMsgId) {
            return false;
        }
        // Any ret other than RET_CODE_SUCCESS becomes an error whose code combines the packet type
        // and ret.
        if (response.ret == SetResponsePacket.RET_CODE_SUCCESS) {
            setResult(0);
        } else {
            setError(new XLinkCoreException("cloud set data point fail: " + response.ret,
                    XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_2, response.packetType, response.ret)));
        }
        return true;
    }

    public static final class Builder extends RequestTask.Builder<XLinkCloudSetDataPointTask, Builder, Integer> {
        private List<XLinkDataPoint> dataPoints = new ArrayList<>();

        private Builder() {
        }

        public Builder setDataPoints(@Nullable List<XLinkDataPoint> dataPoints) {
            this.dataPoints = dataPoints != null ? dataPoints : new ArrayList<XLinkDataPoint>();
            return this;
        }

        @Override
        public XLinkCloudSetDataPointTask build() {
            return new XLinkCloudSetDataPointTask(this);
        }
    }
}
