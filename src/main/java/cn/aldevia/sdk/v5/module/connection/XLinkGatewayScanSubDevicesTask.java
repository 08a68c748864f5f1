/*
 * Asks a gateway to search for its sub-devices, optionally only for certain products, over
 * whichever route the inherited send policy picks. doLocal and doCloud each wrap a GatewayRequest.
 * Its handler builds a search packet from the message id, the current time in seconds and the
 * flag, then turns a matching reply into XDevice objects. The inner listener passes the list first
 * to the optional SearchSubDevicesListener and then to this task's own result. Errors pass
 * straight through to setError.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchFlagFrame;
import cn.aldevia.sdk.core.java.model.gateway.QueryParamsFrame;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceOptionRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.GatewayRequest;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 让网关搜索它下面的子设备（可限定产品），搜索结果回调给 SearchSubDevicesListener，任务结果为子设备列表
 */
public class XLinkGatewayScanSubDevicesTask extends XLinkGatewaySendPolicyTask<List<XDevice>> {

    private static final String TAG = "XLinkGatewayScanSubDevicesTask";

    /**
     * Sent as one byte, so only the low 8 bits reach the gateway; it defaults to 0 if setFlag is
     * never called.
     */
    private final int mFlag;
    /**
     * An empty list means no product filter. It is never null, because the builder always supplies
     * a list.
     */
    private final List<String> mProductIds;
    private final SearchSubDevicesListener mSearchListener;

    private XLinkGatewayScanSubDevicesTask(Builder builder) {
        super(builder);
        mFlag = builder.flag;
        mProductIds = builder.productIds;
        mSearchListener = builder.searchListener;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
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

    /**
     * gateway is captured for the reply handler, which parses sub-devices against this gateway's
     * tag.
     */
    private Task createRequest(@NotNull final XLinkCoreDevice gateway, boolean cloud) {
        return GatewayRequest.create(gateway, cloud, new GatewayRequest.Handler<List<XDevice>>() {
            @NotNull
            @Override
            public TLVHeaderNewPacket buildPacket(short msgId) {
                // The timestamp is Unix seconds cast to int; for example 5,999 ms gives 5.
                SearchDeviceOptionRequestPacket packet = new SearchDeviceOptionRequestPacket()
                        .setMsgId(msgId)
                        .setTimestamp((int) (System.currentTimeMillis() / 1000))
                        .setFlagFrame(new GatewaySearchFlagFrame().setFlag((byte) mFlag));
                // With a filter set, the product ids are sent as a JSON array string such as
                // ["p1","p2"]. Without one, no query frame is attached.
                if (!mProductIds.isEmpty()) {
                    packet.setQueryFrame(new QueryParamsFrame().setQueryParams(StringUtil.getBytes(new JSONArray(mProductIds).toString())));
                }
                return packet;
            }

            @Override
            public boolean handleResponse(@NotNull GatewayRequest<List<XDevice>> task, short msgId, @NotNull byte[] plain) {
                SearchDeviceResponsePacket response = ModelActionManager.parseBytes(SearchDeviceResponsePacket.class, plain);
                // A reply that fails to parse, or carries another message id, is not this
                // request's answer. It returns false and sets neither result nor error.
                if (response == null || response.msgId != msgId) {
                    return false;
                }
                if (!response.isSuccess()) {
                    // A failed ret becomes an error whose code is built from the packet type and
                    // ret. Returning true still marks the reply as this request's answer.
                    task.setError(new XLinkCoreException("search sub devices fail: " + response.ret,
                            XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, response.ret)));
                    return true;
                }
                List<XDevice> devices = new ArrayList<>();
                // The product filter is also applied to the parsed list, so only the requested
                // products reach the result, whatever the gateway sent back.
                for (XLinkCoreDevice sub : GatewayCoreDeviceHelper.parseSubDevicePacket(gateway.getDeviceTag(), response.devices)) {
                    if (mProductIds.isEmpty() || mProductIds.contains(sub.getProductId())) {
                        devices.add(DeviceHelper.getDeviceIfExistInDeviceMgr(new XDevice(sub)));
                    }
                }
                task.setResult(devices);
                return true;
            }
        }, new TaskListener<List<XDevice>>() {
            @Override
            public void onComplete(Task<List<XDevice>> task, List<XDevice> result) {
                // The search listener runs before setResult, so it sees the list before this task
                // finishes.
                if (mSearchListener != null) {
                    mSearchListener.onSearchResult(result);
                }
                setResult(result);
            }

            @Override
            public void onError(Task<List<XDevice>> task, Throwable error) {
                // The inner request's error is passed on unchanged, and the search listener is not
                // called.
                setError(error);
            }
        });
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayScanSubDevicesTask, Builder, List<XDevice>> {
        private int flag;
        private List<String> productIds = new ArrayList<>();
        private SearchSubDevicesListener searchListener;

        private Builder() {
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setProductIds(@Nullable String... productIds) {
            // The varargs array is copied into a new list, so later changes to the caller's array
            // leave the filter alone. Null gives an empty list, which means no filter.
            this.productIds = productIds == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(productIds));
            return this;
        }

        public Builder setSearchSubDevicesListener(@Nullable SearchSubDevicesListener listener) {
            this.searchListener = listener;
            return this;
        }

        @Override
        public XLinkGatewayScanSubDevicesTask build() {
            return new XLinkGatewayScanSubDevicesTask(this);
        }
    }
}
