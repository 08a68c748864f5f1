/*
 * Carries out one of four group operations on a gateway device: add, remove, fetch or update a
 * category. Each operation can run over either the local link or the cloud. The builder fixes the
 * action, the category, the query parameters and whether device membership travels with the
 * change, and onStart rejects a missing action or a missing category for anything but a fetch.
 * doLocal and doCloud both funnel into dispatchAction, which hands off to a per-action method that
 * builds a matching local or cloud sub-task. That sub-task's listener copies its outcome into this
 * task, always as a list of categories.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudAddCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudGetCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudRemoveCategoryTask;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudUpdateCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalAddCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalRemoveCategoryTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalUpdateCategoryTask;
import cn.aldevia.sdk.core.model.GatewayQueryParams;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 添加，删除，获取设备组，以及修改设备组信息
 */
public class XLinkGatewayCategoryHandleTask extends XLinkGatewaySendPolicyTask<List<XLinkCategory>> {

    /**
     * Used both as the log tag and as the task name.
     */
    private static final String TAG = "XLinkGatewayCategoryHandleTask";

    /**
     * Target of the operation; for an add it receives the new id once the sub-task completes, and
     * it is what add, remove and update report back.
     */
    private XLinkCategory mCategory;
    private HandleCategoryAction mAction;

    /**
     * When false, which is the builder default, add and update send a null device map instead of
     * the category's device mac/pid map.
     */
    private boolean mIsModifyWithDevices;
    /**
     * Read only by the fetch path and may be null.
     */
    private GatewayQueryParams mQueryParams;

    /**
     * Copies the builder's choices as they are; nothing is checked here, because validation waits
     * for onStart.
     */
    public XLinkGatewayCategoryHandleTask(Builder builder) {
        super(builder);
        mCategory = builder.mCategory;
        mAction = builder.mAction;
        mIsModifyWithDevices = builder.mIsModifyWithDevices;
        mQueryParams = builder.mQueryParams;
        setTaskName(TAG);
    }

    /**
     * Both checks use error code 400602 and return at once, so no later start-up step in this
     * method runs after an error. A null category is accepted only for GET, because doGet alone
     * guards against it while add, remove and update all dereference mCategory.
     */
    @Override
    public void onStart(Task<List<XLinkCategory>> task) {
        super.onStart(task);
        if (mAction == null) {
            setError(new XLinkCoreException("action can't be null", 400602));
            return;
        }
        if (mCategory == null && mAction != HandleCategoryAction.GET) {
            setError(new XLinkCoreException("param category is null", 400602));
            return;
        }
    }

    /**
     * The local and cloud paths differ only in the isLocal flag they pass on.
     */
    @Override
    protected Task doLocal(@NotNull XLinkCoreDevice device) {
        return dispatchAction(device, mAction, true);
    }

    @Override
    protected Task doCloud(@NotNull XLinkCoreDevice device) {
        return dispatchAction(device, mAction, false);
    }

    /**
     * Logs the action, the category name (or "null" for a category-less fetch) and the gateway's
     * tag, then picks the builder for the action. An action outside the four listed cases falls
     * through to return null. The device argument only feeds this log line, since the sub-tasks
     * read their device from getDevice().
     */
    private Task dispatchAction(@NotNull XLinkCoreDevice device, @NotNull HandleCategoryAction action, boolean isLocal) {
        XLog.d(TAG, action + " category=" + (mCategory != null ? mCategory.getName() : "null") + " info from gateway=" + device.getDeviceTag());
        switch (action) {
            case ADD:
                return doAdd(isLocal);
            case REMOVE:
                return doRemove(isLocal);
            case GET:
                return doGet(isLocal);
            case UPDATE:
                return doUpdate(isLocal);
            default:
        }
        return null;
    }

    /**
     * Builds the add sub-task from the category's name, type, extend data and parent id. The type
     * is narrowed to a byte, so only its low eight bits survive: a type of 300 is sent as 44. Both
     * branches set identical fields and differ only in the sub-task class.
     */
    private Task doAdd(boolean isLocal) {
        Task task;
        if (isLocal) {
            task = XLinkGatewayLocalAddCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryName(mCategory.getName())
                    .setCategoryType((byte) mCategory.getType())
                    .setExtendData(mCategory.getExtendData())
                    .setParentCategoryId(mCategory.getParentCategoryId())
                    .setDevices(mIsModifyWithDevices ? mCategory.getDeviceMacPidMap() : null)
                    .setListener(new CategoryModifyListener(HandleCategoryAction.ADD))
                    .build();
        } else {
            task = XLinkGatewayCloudAddCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryName(mCategory.getName())
                    .setCategoryType((byte) mCategory.getType())
                    .setExtendData(mCategory.getExtendData())
                    .setParentCategoryId(mCategory.getParentCategoryId())
                    .setDevices(mIsModifyWithDevices ? mCategory.getDeviceMacPidMap() : null)
                    .setListener(new CategoryModifyListener(HandleCategoryAction.ADD))
                    .build();
        }
        return task;
    }

    /**
     * Removal sends only the category id.
     */
    private Task doRemove(boolean isLocal) {
        Task task;
        if (isLocal) {
            task = XLinkGatewayLocalRemoveCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setListener(new CategoryModifyListener(HandleCategoryAction.REMOVE))
                    .build();
        } else {
            task = XLinkGatewayCloudRemoveCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryId(mCategory.getCategoryId())
                    .setListener(new CategoryModifyListener(HandleCategoryAction.REMOVE))
                    .build();
        }
        return task;
    }

    /**
     * With no category, a null id list is passed; otherwise the ids of the category's children are
     * requested. The query parameters pass through unchanged, possibly null.
     */
    private Task doGet(boolean isLocal) {
        Task task;
        if (isLocal) {
            task = XLinkGatewayLocalGetCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryIdList(mCategory == null ? null : mCategory.getChildrenCategoryId())
                    .setQueryParams(mQueryParams)
                    .setListener(new CategorySyncListener())
                    .build();
        } else {
            task = XLinkGatewayCloudGetCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setCategoryIdList(mCategory == null ? null : mCategory.getChildrenCategoryId())
                    .setQueryParams(mQueryParams)
                    .setListener(new CategorySyncListener())
                    .build();
        }
        return task;
    }

    /**
     * Update sends parent id, id, name, extend data and optionally devices but, unlike add, no
     * category type.
     */
    private Task doUpdate(boolean isLocal) {
        Task task;
        if (isLocal) {
            task = XLinkGatewayLocalUpdateCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setParentCategoryId(mCategory.getParentCategoryId())
                    .setCategoryId(mCategory.getCategoryId())
                    .setCategoryName(mCategory.getName())
                    .setExtendData(mCategory.getExtendData())
                    .setDevices(mIsModifyWithDevices ? mCategory.getDeviceMacPidMap() : null)
                    .setListener(new CategoryModifyListener(HandleCategoryAction.UPDATE))
                    .build();
        } else {
            task = XLinkGatewayCloudUpdateCategoryTask.newBuilder()
                    .setCoreDevice(getDevice())
                    .setParentCategoryId(mCategory.getParentCategoryId())
                    .setCategoryId(mCategory.getCategoryId())
                    .setCategoryName(mCategory.getName())
                    .setExtendData(mCategory.getExtendData())
                    .setDevices(mIsModifyWithDevices ? mCategory.getDeviceMacPidMap() : null)
                    .setListener(new CategoryModifyListener(HandleCategoryAction.UPDATE))
                    .build();
        }
        return task;
    }

    /**
     * Receives the Integer result of an add, remove or update sub-task; the action given at
     * construction picks the log message and decides whether that result is used.
     */
    private class CategoryModifyListener extends TaskListenerAdapter<Integer> {
        private HandleCategoryAction mAction;

        public CategoryModifyListener(@NotNull HandleCategoryAction action) {
            mAction = action;
        }

        @Override
        public void onComplete(Task<Integer> task, Integer result) {
            switch (mAction) {
                case ADD:
                    XLog.d(TAG, "add category success");
                    mCategory.setCategoryId(result);
                    XLinkGatewayCategoryHandleTask.this.setResult(Collections.singletonList(mCategory));
                    break;
                case REMOVE:
                    XLog.d(TAG, "remove category success");
                    XLinkGatewayCategoryHandleTask.this.setResult(Collections.singletonList(mCategory));
                    break;
                case UPDATE:
                    XLog.d(TAG, "update category success");
                    XLinkGatewayCategoryHandleTask.this.setResult(Collections.singletonList(mCategory));
                    break;
            }
        }

        @Override
        public void onError(Task<Integer> task, Throwable error) {
            switch (mAction) {
                case ADD:
                    XLog.d(TAG, "add category error = " + error);
                    XLinkGatewayCategoryHandleTask.this.setError(error);
                    break;
                case REMOVE:
                    XLog.d(TAG, "remove category error = " + error);
                    XLinkGatewayCategoryHandleTask.this.setError(error);
                    break;
                case UPDATE:
                    XLog.d(TAG, "update category error = " + error);
                    XLinkGatewayCategoryHandleTask.this.setError(error);
                    break;
            }
        }

    }

    /**
     * Receives the fetch sub-task's category list, used for GET only.
     */
    private class CategorySyncListener extends TaskListenerAdapter<List<XLinkCategory>> {
        @Override
        public void onComplete(Task<List<XLinkCategory>> task, List<XLinkCategory> result) {
            XLog.d(TAG, "sync category list success:" + result.size());
            XLog.d(TAG, "sync category list:" + Arrays.toString(result.toArray()));
            XLinkGatewayCategoryHandleTask.this.setResult(result);
        }

        @Override
        public void onError(Task<List<XLinkCategory>> task, Throwable error) {
            XLog.d(TAG, "sync category info error = " + error);
            XLinkGatewayCategoryHandleTask.this.setError(error);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fields mirror the task's own. mAction and mCategory start null and mIsModifyWithDevices
     * starts false, so a builder with no action set is rejected in onStart.
     */
    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayCategoryHandleTask, Builder, List<XLinkCategory>> {
        private XLinkCategory mCategory;
        private HandleCategoryAction mAction;
        private boolean mIsModifyWithDevices;
        private GatewayQueryParams mQueryParams;

        private Builder() {

        }

        public Builder setAction(HandleCategoryAction action) {
            this.mAction = action;
            return this;
        }

        public Builder setCategory(XLinkCategory category) {
            mCategory = category;
            return this;
        }

        public Builder setModifyWithDevices(boolean isModify) {
            mIsModifyWithDevices = isModify;
            return this;
        }

        /**
         * Null is allowed and is passed straight through to the fetch sub-task.
         */
        public Builder setQueryParams(@Nullable GatewayQueryParams queryParams) {
            mQueryParams = queryParams;
            return this;
        }

        @Override
        public XLinkGatewayCategoryHandleTask build() {
            return new XLinkGatewayCategoryHandleTask(this);
        }
    }

}
