/*
 * Groups five gateway category operations (add, update, remove, query, and setting data points for
 * a category), each as a Builder that collects fields plus a cloud flag and a Task that turns
 * those fields into a request packet. A task keeps a reference to its builder and reads the fields
 * only when buildPacket runs. Replies reach handleResponsePacket, which parses the expected packet
 * type and ignores any reply whose message id differs from the one sent. It then ends the task
 * with a result or with an error built by fail. Add yields the id carried in the reply, query
 * yields a parsed category list, and the others yield the category id the caller supplied.
 */
package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudAddCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudCategorySetDataPointTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudGetCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudRemoveCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudUpdateCategoryTask;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalAddCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalCategorySetDataPointTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalRemoveCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalUpdateCategoryTask;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoListFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategorySetDataPointRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategorySetDataPointResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryUpdateRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryUpdateResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.PidDataPointFrame;
import cn.aldevia.sdk.core.java.model.gateway.QueryParamsFrame;
import cn.aldevia.sdk.core.model.GatewayQueryParams;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关设备组（category）的增删查改与组内数据点设置，云端与局域网两种发送方式共用这里的报文组装与解析
 */
public final class GatewayCategoryTasks {

    /**
     * Holds only static helpers and nested types, so it cannot be instantiated from outside.
     */
    private GatewayCategoryTasks() {
    }

    /**
     * Current Unix time in whole seconds, narrowed to int for the packet timestamp; for example
     * 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Turns a mac-to-pid map into a device list frame, one DeviceIdentifier per entry, with the
     * mac parsed from hex into bytes and the pid taken as string bytes. A null map gives null so
     * callers can leave the frame out. An empty map gives a frame holding an empty list, which is
     * not the same as null.
     */
    @Nullable
    static CategoryDeviceInfoListFrame toDevicesFrame(@Nullable Map<String, String> macPidMap) {
        if (macPidMap == null) {
            return null;
        }
        List<DeviceIdentifier> devices = new ArrayList<>(macPidMap.size());
        for (Map.Entry<String, String> entry : macPidMap.entrySet()) {
            // Map keys are unique, so no mac is added twice; the order of devices follows the
            // iteration order of the map passed in.
            devices.add(new DeviceIdentifier().setMac(ByteUtil.hexToBytes(entry.getKey())).setPid(StringUtil.getBytes(entry.getValue())));
        }
        return new CategoryDeviceInfoListFrame().setCategoryDevices(devices);
    }

    /**
     * Builds the error for a failed reply. With ret 3 the message reads "add category fail: 3",
     * and the code is derived by XLinkErrorCodeHelper from error type 1, the reply's packet type
     * and the ret byte.
     */
    static XLinkCoreException fail(String what, TLVHeaderNewPacket response, byte ret) {
        return new XLinkCoreException(what + " fail: " + ret, XLinkErrorCodeHelper.generateErrorCode(XLinkErrorCodeHelper.ERROR_TYPE_1, response.packetType, ret));
    }

    // ---------------------------------------------------------------- 新增

    public static class AddTask extends GatewayModuleRequestTask<Integer> {
        /**
         * The builder itself, kept so buildPacket and handleResponsePacket read its fields at the
         * time they run.
         */
        final AddBuilder b;

        protected AddTask(AddBuilder builder) {
            // The cloud flag goes to the base class, where it selects device-id topics with plain
            // payloads or session topics with session-key encryption.
            super(builder, builder.cloud);
            b = builder;
        }

        @NotNull
        @Override
        protected TLVHeaderNewPacket buildPacket(short msgId) {
            // The builder's fields are copied as they are, with no checks here; ints and the type
            // byte left unset are 0.
            CategoryAddRequestPacket packet = new CategoryAddRequestPacket()
                    .setMsgId(msgId)
                    .setTimestamp(now())
                    .setParentCategoryId(b.parentCategoryId)
                    .setCategoryType(b.categoryType)
                    .setName(StringUtil.getBytes(b.categoryName))
                    .setExtendData(b.extendData);
            // Set even when no device map was given, in which case the frame passed is null.
            packet.setCategoryDevicesListFrame(toDevicesFrame(b.devices));
            return packet;
        }

        @Override
        protected boolean handleResponsePacket(@NotNull byte[] plain) {
            // parse returns null for bytes that are not an add-category reply, so replies to other
            // requests on the same topic fall through.
            CategoryAddResponsePacket response = parse(CategoryAddResponsePacket.class, plain);
            // Returning false without setting anything leaves the task unfinished, so a later
            // reply with the right id can still complete it.
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // The result is the category id carried in the reply, not any id taken from the
                // builder.
                setResult(response.categoryId);
            } else {
                setError(fail("add category", response, response.ret));
            }
            // True tells the caller the reply belonged to this task, whether it reports success or
            // failure.
            return true;
        }
    }

    /**
     * Collects add-category fields; build picks the cloud or local task subclass from the flag
     * fixed in the constructor.
     */
    public static class AddBuilder extends RequestTask.Builder<AddTask, AddBuilder, Integer> {
        final boolean cloud;
        String categoryName;
        byte categoryType;
        byte[] extendData;
        int parentCategoryId;
        int categoryId;
        Map<String, String> devices;

        /**
         * The flag is final, so one builder only ever yields tasks for one transport.
         */
        public AddBuilder(boolean cloud) {
            this.cloud = cloud;
        }

        public AddBuilder setCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public AddBuilder setCategoryType(byte categoryType) {
            this.categoryType = categoryType;
            return this;
        }

        public AddBuilder setExtendData(byte[] extendData) {
            this.extendData = extendData;
            return this;
        }

        public AddBuilder setParentCategoryId(int parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
            return this;
        }

        /**
         * 组内设备，mac（十六进制）-> pid；null 表示不修改组内设备
         */
        public AddBuilder setDevices(@Nullable Map<String, String> devices) {
            this.devices = devices;
            return this;
        }

        @Override
        public AddTask build() {
            // Both subclasses are constructed from this same builder, and the same flag reaches
            // the base class through the task constructor.
            return cloud ? new XLinkGatewayCloudAddCategoryTask(this) : new XLinkGatewayLocalAddCategoryTask(this);
        }
    }

    // ---------------------------------------------------------------- 修改

    public static class UpdateTask extends GatewayModuleRequestTask<Integer> {
        final UpdateBuilder b;

        protected UpdateTask(UpdateBuilder builder) {
            super(builder, builder.cloud);
            b = builder;
        }

        @NotNull
        @Override
        protected TLVHeaderNewPacket buildPacket(short msgId) {
            // Carries both the category id to change and its parent id; an update sends no
            // category type.
            CategoryUpdateRequestPacket packet = new CategoryUpdateRequestPacket()
                    .setMsgId(msgId)
                    .setTimestamp(now())
                    .setParentCategoryId(b.parentCategoryId)
                    .setCategoryId(b.categoryId)
                    .setName(StringUtil.getBytes(b.categoryName))
                    .setExtendData(b.extendData);
            // A null device map leaves the device frame out of the packet entirely.
            CategoryDeviceInfoListFrame frame = toDevicesFrame(b.devices);
            if (frame != null) {
                packet.setCategoryDevicesListFrame(frame);
            }
            return packet;
        }

        @Override
        protected boolean handleResponsePacket(@NotNull byte[] plain) {
            CategoryUpdateResponsePacket response = parse(CategoryUpdateResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // Success gives back the requested category id, since the result is taken from the
                // builder rather than the reply.
                setResult(b.categoryId);
            } else {
                setError(fail("update category", response, response.ret));
            }
            return true;
        }
    }

    /**
     * Same fields as add, minus the category type and plus the id of the category to change.
     */
    public static class UpdateBuilder extends RequestTask.Builder<UpdateTask, UpdateBuilder, Integer> {
        final boolean cloud;
        String categoryName;
        byte[] extendData;
        int parentCategoryId;
        int categoryId;
        Map<String, String> devices;

        public UpdateBuilder(boolean cloud) {
            this.cloud = cloud;
        }

        public UpdateBuilder setCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public UpdateBuilder setExtendData(byte[] extendData) {
            this.extendData = extendData;
            return this;
        }

        public UpdateBuilder setParentCategoryId(int parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
            return this;
        }

        public UpdateBuilder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        /**
         * Hex mac to pid, as for add; null sends no device frame.
         */
        public UpdateBuilder setDevices(@Nullable Map<String, String> devices) {
            this.devices = devices;
            return this;
        }

        @Override
        public UpdateTask build() {
            return cloud ? new XLinkGatewayCloudUpdateCategoryTask(this) : new XLinkGatewayLocalUpdateCategoryTask(this);
        }
    }

    // ---------------------------------------------------------------- 删除

    public static class RemoveTask extends GatewayModuleRequestTask<Integer> {
        final RemoveBuilder b;

        protected RemoveTask(RemoveBuilder builder) {
            super(builder, builder.cloud);
            b = builder;
        }

        @NotNull
        @Override
        protected TLVHeaderNewPacket buildPacket(short msgId) {
            // Only the message id, timestamp and category id are sent; a category id left unset
            // goes as 0.
            return new CategoryRemoveRequestPacket().setMsgId(msgId).setTimestamp(now()).setCategoryId(b.categoryId);
        }

        @Override
        protected boolean handleResponsePacket(@NotNull byte[] plain) {
            // Bytes of any other packet type are rejected before the message id is compared.
            CategoryRemoveResponsePacket response = parse(CategoryRemoveResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // As with update, the result is the requested id.
                setResult(b.categoryId);
            } else {
                setError(fail("remove category", response, response.ret));
            }
            return true;
        }
    }

    public static class RemoveBuilder extends RequestTask.Builder<RemoveTask, RemoveBuilder, Integer> {
        final boolean cloud;
        int categoryId;

        public RemoveBuilder(boolean cloud) {
            this.cloud = cloud;
        }

        public RemoveBuilder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        @Override
        public RemoveTask build() {
            return cloud ? new XLinkGatewayCloudRemoveCategoryTask(this) : new XLinkGatewayLocalRemoveCategoryTask(this);
        }
    }

    // ---------------------------------------------------------------- 查询

    public static class GetTask extends GatewayModuleRequestTask<List<XLinkCategory>> {
        final GetBuilder b;

        protected GetTask(GetBuilder builder) {
            super(builder, builder.cloud);
            b = builder;
        }

        @NotNull
        @Override
        protected TLVHeaderNewPacket buildPacket(short msgId) {
            // The id list is handed to the packet as the caller gave it.
            CategoryGetRequestPacket packet = new CategoryGetRequestPacket()
                    .setMsgId(msgId)
                    .setTimestamp(now())
                    .setCategoryArray(b.categoryIds);
            // The query frame is added only when parameters were set; they travel as the JSON text
            // from toJson, converted to bytes.
            if (b.queryParams != null) {
                packet.setQueryFrame(new QueryParamsFrame().setQueryParams(StringUtil.getBytes(b.queryParams.toJson())));
            }
            return packet;
        }

        @Override
        protected boolean handleResponsePacket(@NotNull byte[] plain) {
            CategoryGetResponsePacket response = parse(CategoryGetResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // GatewayCoreDeviceHelper turns the reply into the list of XLinkCategory results.
                setResult(GatewayCoreDeviceHelper.parseXLinkCategoryPacket(response));
            } else {
                setError(fail("get category", response, response.ret));
            }
            return true;
        }
    }

    /**
     * Collects an optional id list and optional query parameters; both default to null.
     */
    public static class GetBuilder extends RequestTask.Builder<GetTask, GetBuilder, List<XLinkCategory>> {
        final boolean cloud;
        List<Integer> categoryIds;
        GatewayQueryParams queryParams;

        public GetBuilder(boolean cloud) {
            this.cloud = cloud;
        }

        /**
         * null 表示查询全部
         */
        public GetBuilder setCategoryIdList(@Nullable List<Integer> categoryIds) {
            this.categoryIds = categoryIds;
            return this;
        }

        /**
         * Null leaves the query frame out of the request.
         */
        public GetBuilder setQueryParams(@Nullable GatewayQueryParams queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        @Override
        public GetTask build() {
            return cloud ? new XLinkGatewayCloudGetCategoryTask(this) : new XLinkGatewayLocalGetCategoryTask(this);
        }
    }

    // ---------------------------------------------------------------- 组内数据点

    public static class SetDataPointTask extends GatewayModuleRequestTask<Integer> {
        final SetDataPointBuilder b;

        protected SetDataPointTask(SetDataPointBuilder builder) {
            super(builder, builder.cloud);
            b = builder;
        }

        @NotNull
        @Override
        protected TLVHeaderNewPacket buildPacket(short msgId) {
            // Starts empty, so a null map still produces a packet with zero frames.
            List<PidDataPointFrame> frames = new ArrayList<>();
            if (b.pidDataPointMap != null) {
                // One frame per pid: the key becomes pid bytes and its list is packed by
                // XLinkDataPoint.packetDataPoints. For example, a map with two pids gives two
                // frames.
                for (Map.Entry<String, List<XLinkDataPoint>> entry : b.pidDataPointMap.entrySet()) {
                    frames.add(new PidDataPointFrame().setPid(StringUtil.getBytes(entry.getKey()))
                            .setDataPointPayload(XLinkDataPoint.packetDataPoints(entry.getValue())));
                }
            }
            // A single category id is sent alongside all the frames, so every pid's points target
            // that one category.
            return new CategorySetDataPointRequestPacket().setMsgId(msgId).setTimestamp(now())
                    .setCategoryId(b.categoryId).setPidDataPointFrames(frames);
        }

        @Override
        protected boolean handleResponsePacket(@NotNull byte[] plain) {
            CategorySetDataPointResponsePacket response = parse(CategorySetDataPointResponsePacket.class, plain);
            if (response == null || response.msgId != mMsgId) {
                return false;
            }
            if (response.isSuccess()) {
                // The result is the requested category id.
                setResult(b.categoryId);
            } else {
                setError(fail("set category data point", response, response.ret));
            }
            return true;
        }
    }

    /**
     * Collects the target category and the data points for each pid.
     */
    public static class SetDataPointBuilder extends RequestTask.Builder<SetDataPointTask, SetDataPointBuilder, Integer> {
        final boolean cloud;
        int categoryId;
        Map<String, List<XLinkDataPoint>> pidDataPointMap;

        public SetDataPointBuilder(boolean cloud) {
            this.cloud = cloud;
        }

        public SetDataPointBuilder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        /**
         * pid -> 要设置的数据点
         */
        public SetDataPointBuilder setPidDataPointMap(@Nullable Map<String, List<XLinkDataPoint>> pidDataPointMap) {
            this.pidDataPointMap = pidDataPointMap;
            return this;
        }

        @Override
        public SetDataPointTask build() {
            return cloud ? new XLinkGatewayCloudCategorySetDataPointTask(this) : new XLinkGatewayLocalCategorySetDataPointTask(this);
        }
    }
}
