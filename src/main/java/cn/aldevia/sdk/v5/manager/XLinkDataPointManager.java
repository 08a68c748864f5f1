/*
 * Caches data point templates per product, fetched over HTTP in the background or supplied by the
 * app. Data points reported by devices get the template's names and limits, then go to the
 * registered data listener. init adds a handler on the given looper and registers CoreListener
 * with the core notifier; deinit undoes both and clears per-device values. CoreListener receives
 * data points, online-state changes and device events. dispatchDataPoints enriches the points,
 * records the last value per index, filters them by the configured policy and posts the callback
 * to the handler, or runs it inline.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.CoreDataListener;
import cn.aldevia.sdk.core.java.CoreDataNotifier;
import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceEventListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据点管理：缓存各产品的数据点模板（GET /v2/product/{pid}/datapoints），把设备上报的数据点补上模板中的
 * 名称、单位后按数据点策略交给 XLinkDataListener；也处理云端通知的设备在线状态和设备事件。
 */
public class XLinkDataPointManager {

    private static final String TAG = "XLinkDataPointManager";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        private static final XLinkDataPointManager INSTANCE = new XLinkDataPointManager();
    }

    public static XLinkDataPointManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Product id to template. Lists are replaced whole and never edited in place, and
     * getProductTemplate hands out only clones. deinit does not clear this map, so templates
     * outlive a deinit.
     */
    private final Map<String, List<XLinkDataPoint>> mTemplates = new ConcurrentHashMap<>();
    /**
     * Product ids with a fetch in flight; add returning false is what blocks a second request for
     * the same id.
     */
    private final Set<String> mPendingTemplates = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * 设备标识 -> 最近一次的数据点（按索引），用于 NOTIFY_CHANGED
     */
    private final Map<String, Map<Integer, XLinkDataPoint>> mLastValues = new ConcurrentHashMap<>();
    /**
     * A single instance, so removeListener in deinit removes the same object that init added.
     */
    private final CoreListener mCoreListener = new CoreListener();
    /**
     * Volatile because other threads read these; dispatch copies each one into a local before use,
     * so a concurrent change cannot null it mid-call.
     */
    private volatile XLinkDataListener mDataListener;
    private volatile XHandlerable mHandler;

    private XLinkDataPointManager() {
    }

    public synchronized void init(@NotNull XLooperable looper) {
        // The handler is set up before the core listener is added, so the first data that arrives
        // can already be posted.
        mHandler = XLinkHandlerHelper.getInstance().getHandlerable(looper);
        XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, looper);
        CoreDataNotifier.getInstance().addListener(mCoreListener);
    }

    public synchronized void deinit() {
        // The listener is removed before the handler is released, so no new data arrives while the
        // handler is released.
        CoreDataNotifier.getInstance().removeListener(mCoreListener);
        if (mHandler != null) {
            mHandler.releaseXHandler();
            mHandler = null;
        }
        // Last values and pending ids are cleared; a fetch still in flight may store its template
        // after this.
        mLastValues.clear();
        mPendingTemplates.clear();
    }

    public void setDataListener(@Nullable XLinkDataListener listener) {
        mDataListener = listener;
    }

    /**
     * 产品的数据点模板；还没有取到时返回 null，并在后台去取
     */
    @Nullable
    public Collection<XLinkDataPoint> getProductTemplate(@Nullable String productId) {
        // Null or empty ids return null without starting a fetch.
        if (StringUtil.isEmpty(productId)) {
            return null;
        }
        List<XLinkDataPoint> template = mTemplates.get(productId);
        if (template == null) {
            // The first lookup of an uncached product returns null and starts a fetch; a later
            // call can find the template once the fetch succeeds.
            requestProductTemplate(productId);
            return null;
        }
        // Each data point is cloned so callers can change what they receive without touching the
        // cache.
        List<XLinkDataPoint> copy = new ArrayList<>(template.size());
        for (XLinkDataPoint dp : template) {
            copy.add(dp.clone());
        }
        return copy;
    }

    /**
     * 缓存一个产品的模板（也可由应用直接提供）
     */
    public void putProductTemplate(@NotNull String productId, @NotNull List<XLinkDataPoint> template) {
        // Stores a copy of the list, so later changes to the caller's list do not reach the cache;
        // any earlier template for the id is replaced.
        mTemplates.put(productId, new ArrayList<>(template));
    }

    /**
     * 后台获取产品模板；已有、正在获取或未登录时不发请求
     */
    public void requestProductTemplate(@Nullable final String productId) {
        // pending.add is the last test, so an id is marked pending only when a request will really
        // go out. Example: with no access token, the call returns before add, and nothing is left
        // pending.
        if (StringUtil.isEmpty(productId) || mTemplates.containsKey(productId) || !XLinkSDK.isStarted()
                || StringUtil.isEmpty(XLinkUserManager.getInstance().getAccessToken()) || !mPendingTemplates.add(productId)) {
            return;
        }
        try {
            XLinkHttpProxy.getInstance().getDataPointMetaInfo(productId).enqueue(new HttpCallback<List<DeviceApi.DataPointsResponse>>() {
                @Override
                public void onSuccess(HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRun, HttpResponse<List<DeviceApi.DataPointsResponse>> httpRes) {
                    // Every outcome removes the id from the pending set, so a failed or cancelled
                    // fetch can be retried by a later call.
                    mPendingTemplates.remove(productId);
                    List<DeviceApi.DataPointsResponse> list = httpRes.getResult();
                    // A null body stores nothing, so the next lookup fetches again.
                    if (list != null) {
                        mTemplates.put(productId, toDataPoints(list));
                        XLog.d(TAG, "template of " + productId + ": " + list.size() + " data points");
                    }
                }

                @Override
                public void onError(HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRun, @Nullable HttpResponse<List<DeviceApi.DataPointsResponse>> httpRes, Throwable error) {
                    mPendingTemplates.remove(productId);
                    XLog.d(TAG, "get template of " + productId + " fail: " + error);
                }

                @Override
                public void onCancel(HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRun, HttpRequest request) {
                    mPendingTemplates.remove(productId);
                }
            });
        } catch (RuntimeException e) {
            // An exception while building or enqueuing the request also clears the pending mark;
            // it is only logged.
            mPendingTemplates.remove(productId);
            XLog.w(TAG, e, "request template of ", productId, " fail");
        }
    }

    @NotNull
    static List<XLinkDataPoint> toDataPoints(@NotNull List<DeviceApi.DataPointsResponse> list) {
        List<XLinkDataPoint> result = new ArrayList<>(list.size());
        for (DeviceApi.DataPointsResponse item : list) {
            // Entries with an unknown type code are skipped, so the template can hold fewer points
            // than the server list.
            DataPointValueType type = DataPointValueType.fromCode(item.type);
            if (type == null) {
                continue;
            }
            XLinkDataPoint dp = new XLinkDataPoint(item.index, type, item.defaultValue)
                    .setName(item.name)
                    .setSymbol(item.symbol)
                    .setDescription(item.description)
                    .setMin(item.min)
                    .setMax(item.max);
            result.add(dp);
        }
        return result;
    }

    /**
     * 按模板补上名称、单位等（模板中没有的索引保持原样）
     */
    @NotNull
    public List<XLinkDataPoint> fillWithTemplate(@Nullable String productId, @NotNull List<XLinkDataPoint> dataPoints) {
        // The data points are updated in place and the same list is returned; with no product id
        // or no template they pass through unchanged.
        List<XLinkDataPoint> template = productId == null ? null : mTemplates.get(productId);
        if (template == null) {
            return dataPoints;
        }
        // Indexes the template by data point index; if two entries share an index, the later one
        // wins.
        Map<Integer, XLinkDataPoint> byIndex = new HashMap<>();
        for (XLinkDataPoint dp : template) {
            byIndex.put(dp.getIndex(), dp);
        }
        for (XLinkDataPoint dp : dataPoints) {
            XLinkDataPoint t = byIndex.get(dp.getIndex());
            if (t != null) {
                // Only name, symbol, description, min and max are copied; the reported value and
                // type stay as they were.
                dp.setName(t.getName()).setSymbol(t.getSymbol()).setDescription(t.getDescription()).setMin(t.getMin()).setMax(t.getMax());
            }
        }
        return dataPoints;
    }

    private void dispatchDataPoints(@NotNull final XDevice device, @NotNull List<XLinkDataPoint> dataPoints) {
        fillWithTemplate(device.getProductId(), dataPoints);
        XLinkConfig config = XLinkSDK.getConfig();
        // Falls back to NOTIFY_ALL when there is no config or no policy in it.
        XLinkDataPointPolicy policy = config != null && config.getDataPointPolicy() != null
                ? config.getDataPointPolicy() : XLinkDataPointPolicy.NOTIFY_ALL;
        // The per-device map of last values is created on the first report for a device tag.
        Map<Integer, XLinkDataPoint> last = mLastValues.get(device.getDeviceTag());
        if (last == null) {
            last = new ConcurrentHashMap<>();
            mLastValues.put(device.getDeviceTag(), last);
        }
        final List<XLinkDataPoint> toNotify = new ArrayList<>();
        for (XLinkDataPoint dp : dataPoints) {
            // Every point is stored as the latest value under any policy, NOTIFY_NONE included.
            // Example with NOTIFY_CHANGED: the stored value is index 1=5, and the new report is
            // 1=5 and 2=7. Index 1 equals the stored point and is skipped. Index 2 has no stored
            // point and is notified.
            XLinkDataPoint old = last.put(dp.getIndex(), dp);
            if (policy == XLinkDataPointPolicy.NOTIFY_ALL || (policy == XLinkDataPointPolicy.NOTIFY_CHANGED && !dp.equals(old))) {
                toNotify.add(dp);
            }
        }
        final XLinkDataListener listener = mDataListener;
        // Nothing is posted without a listener or when the policy passed no point, but the last
        // values above are already updated.
        if (listener == null || toNotify.isEmpty()) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                listener.onDataPointUpdate(device, toNotify);
            }
        };
        XHandlerable handler = mHandler;
        // With no handler, or if post fails, the listener runs on the current thread, so the
        // update is not lost.
        if (handler == null || !handler.post(notify)) {
            notify.run();
        }
    }

    /**
     * 核心层数据
     */
    private final class CoreListener implements CoreDataListener {
        @Override
        public void onDataPointsReceived(@Nullable String deviceTag, int deviceId, @NotNull List<XLinkDataPoint> dataPoints, boolean fromCloud) {
            // Looks the device up by tag first, then by cloud id if that finds nothing and the id
            // is non-zero.
            XDevice device = deviceTag != null ? XLinkDeviceManager.getInstance().getDevice(deviceTag) : null;
            if (device == null && deviceId != 0) {
                device = XLinkDeviceManager.getInstance().getDeviceFromDeviceId(deviceId);
            }
            if (device == null) {
                // Data for a device the manager does not know is logged and dropped.
                XLog.d(TAG, "data points of unknown device " + deviceTag + "/" + deviceId);
                return;
            }
            dispatchDataPoints(device, dataPoints);
        }

        @Override
        public void onDeviceOnlineStateChanged(int deviceId, boolean online) {
            // The id is mapped to a tag for the inner-device lookup. The fallback lookup by id is
            // used only if it returns an inner device.
            String deviceTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId);
            XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
            if (device == null) {
                XDevice byId = XLinkDeviceManager.getInstance().getDeviceFromDeviceId(deviceId);
                device = byId instanceof XLinkInnerDevice ? (XLinkInnerDevice) byId : null;
            }
            // Only a real change is applied and broadcast, so repeated notices of the same state
            // send no message.
            if (device != null && device.isOnline() != online) {
                device.setIsOnline(online);
                XLinkDeviceManager.getInstance().notifyDeviceStateChangedBySendMsg(device);
            }
        }

        @Override
        public void onDeviceEvent(@Nullable String deviceTag, int deviceId, @NotNull XLinkDeviceEvent event) {
            XLinkConfig config = XLinkSDK.getConfig();
            XLinkDeviceEventListener listener = config != null ? config.getEventListener() : null;
            // A given tag is used with no fallback to the id; the event is dropped when there is
            // no listener or no device.
            XDevice device = deviceTag != null ? XLinkDeviceManager.getInstance().getDevice(deviceTag)
                    : XLinkDeviceManager.getInstance().getDeviceFromDeviceId(deviceId);
            if (listener != null && device != null) {
                listener.onDeviceEventNotify(device, event);
            }
        }

        /**
         * User event and kick-off packets are ignored here.
         */
        @Override
        public void onUserEventNotify(@NotNull EventNotifyPacket packet) {
        }

        @Override
        public void onKickOff(@NotNull KickOffPacket packet) {
        }
    }
}
