/*
 * Adds a sub-device under a gateway in two asynchronous stages. doLocal and doCloud return the
 * same GatewayRequest for the given gateway and differ only in the cloud flag. Its handler builds
 * a pair-device packet from the target's MAC and product id, and it accepts a reply only when the
 * message id matches. A successful reply records the sub-device-to-gateway mapping and starts the
 * cloud subscription. When that succeeds, the target is marked as a gateway sub-device and handed
 * to the device manager.
 */
package cn.aldevia.sdk.v5.module.subscription;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.GatewayRequest;
import cn.aldevia.sdk.v5.module.OperationTasks;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 把一个子设备加到网关下：请网关与子设备配对，再让当前用户在云端订阅该子设备，登记子设备与网关的关系后
 * 交给设备管理器。结果为带云端 id 的子设备。
 */
public class XLinkGatewayAddSubDeviceTask extends XLinkGatewaySendPolicyTask<XDevice> {

    private static final String TAG = "XLinkGatewayAddSubDeviceTask";

    private final XDevice mTarget;

    private XLinkGatewayAddSubDeviceTask(Builder builder) {
        super(builder);
        mTarget = builder.target;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onStart(Task<XDevice> task) {
        super.onStart(task);
        // A null target is rejected at start because the packet builder and every later step
        // dereference it.
        if (mTarget == null) {
            setError(new XLinkCoreException("target device is null", 400405));
        }
    }

    @Nullable
    @Override
    protected Task doLocal(@NotNull XLinkCoreDevice device) {
        return createRequest(device, false);
    }

    @Nullable
    @Override
    protected Task doCloud(@NotNull XLinkCoreDevice device) {
        return createRequest(device, true);
    }

    private Task createRequest(@NotNull final XLinkCoreDevice gateway, boolean cloud) {
        return GatewayRequest.create(gateway, cloud, new GatewayRequest.Handler<Integer>() {
            @NotNull
            @Override
            public TLVHeaderNewPacket buildPacket(short msgId) {
                // The timestamp is whole seconds since the epoch cast to int. The MAC is parsed
                // from hex text, and the product id is converted to bytes.
                return new PairDeviceRequestPacket()
                        .setMsgId(msgId)
                        .setTimestamp((int) (System.currentTimeMillis() / 1000))
                        .setDeviceIdFrame(new DeviceIdentifier().setMac(ByteUtil.hexToBytes(mTarget.getMacAddress()))
                                .setPid(StringUtil.getBytes(mTarget.getProductId())));
            }

            @Override
            public boolean handleResponse(@NotNull GatewayRequest<Integer> task, short msgId, @NotNull byte[] plain) {
                PairDeviceResponsePacket response = ModelActionManager.parseBytes(PairDeviceResponsePacket.class, plain);
                // Returning false marks the bytes as not answering this request: they don't parse
                // as a pair-device response, or they carry another message id.
                if (response == null || response.msgId != msgId) {
                    return false;
                }
                if (response.isSuccess()) {
                    // The gateway's device id becomes the request's result. onComplete below
                    // receives it but works from the gateway and the target instead.
                    task.setResult(response.deviceId);
                } else {
                    // The error code combines the packet type and the gateway's return code into
                    // one value through XLinkErrorCodeHelper.
                    task.setError(new XLinkCoreException("gateway pair sub device fail: " + response.ret,
                            XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
                }
                return true;
            }
        }, new TaskListener<Integer>() {
            @Override
            public void onComplete(Task<Integer> task, Integer deviceId) {
                // The mapping is stored before subscribing, so it is already in place even if the
                // cloud subscription then fails.
                GatewayCoreDeviceHelper.putSubDeviceTagMapGateway(mTarget.getDeviceTag(), gateway.getDeviceTag());
                subscribe(gateway);
            }

            @Override
            public void onError(Task<Integer> task, Throwable error) {
                // A failed gateway pairing ends the whole task with the request's error.
                setError(error);
            }
        });
    }

    private void subscribe(@NotNull final XLinkCoreDevice gateway) {
        OperationTasks.submit(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE, mTarget, null,
                new TaskListener<XLinkCoreDevice>() {
                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
                        // The gateway id is whatever device id the gateway object passed to
                        // createRequest holds at this point.
                        mTarget.setIsGatewayDevice(true).setGatewayId(gateway.getDeviceId());
                        XLinkDeviceManager.getInstance().connectDevice(mTarget, 0b11);
                        XDevice added = XLinkDeviceManager.getInstance().getDevice(mTarget.getDeviceTag());
                        // Prefers the manager's instance after connectDevice and falls back to
                        // mTarget.
                        setResult(added != null ? added : mTarget);
                    }

                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }
                }, null, null);
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayAddSubDeviceTask, Builder, XDevice> {
        private XDevice target;

        private Builder() {
        }

        public Builder setTargetDevice(@Nullable XDevice target) {
            // Null is accepted here; it is reported as an error when the task starts.
            this.target = target;
            return this;
        }

        @Override
        public XLinkGatewayAddSubDeviceTask build() {
            return new XLinkGatewayAddSubDeviceTask(this);
        }
    }
}
