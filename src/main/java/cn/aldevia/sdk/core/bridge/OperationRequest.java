/*
 * Holds the inputs of one bridge operation in a mutable, reusable object: a device, a task
 * listener, one free-form object, named parameters and a few flags. Instances come from obtain(),
 * which pops a static free list, and are filled through chained setters. Handlers read them back
 * with unchecked generic getters. Callers should call recycle() once the request is finished; it
 * clears the fields and pushes the instance back for a later obtain(). An instance must not be
 * touched after recycle(), since another caller may already have it.
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskListener;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class OperationRequest {
    public static final String KEY_TICKET = "KEY_TICKET";
    public static final String KEY_PINCODE = "KEY_PINCODE";

    /**
     * The pool is an intrusive stack linked through nextInPool, with sPool as its head and
     * poolSize as its length. All three are read and changed only while holding POOL_LOCK.
     */
    private static final int MAX_POOL_SIZE = 50;
    private static final Object POOL_LOCK = new Object();
    private static OperationRequest sPool;
    private static int poolSize = 0;

    private XLinkCoreDevice coreDevice;
    private Map<String, Object> params;
    private TaskListener listener;
    private Object singleObject;
    private OperationRequest nextInPool;
    /**
     * True while the instance sits in the pool, or after setRequestRecycle(true). recycle()
     * returns at once when it is set, so a second recycle cannot push the same object twice.
     */
    private boolean requestRecycle;
    public boolean isRequestNotExecute;
    public boolean cancelDebugLog;
    public int arg;

    /**
     * Pops the pool head when there is one, otherwise allocates. Clearing nextInPool stops the
     * returned object from keeping a link into the pool. Resetting requestRecycle lets the next
     * recycle() take effect. The other fields were already cleared by recycle().
     */
    public static OperationRequest obtain() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                OperationRequest m = sPool;
                sPool = m.nextInPool;
                m.nextInPool = null;
                m.requestRecycle = false;
                poolSize--;
                return m;
            }
        }
        return new OperationRequest();
    }

    /**
     * Private so instances are only created through obtain().
     */
    private OperationRequest() {
    }

    /**
     * Clears every field and marks the instance recycled before the lock is taken. Once 50
     * instances are pooled, further ones are marked but not linked in, and are left for garbage
     * collection. The params map is emptied rather than dropped, so a reused instance keeps its
     * HashMap.
     */
    public void recycle() {
        if (requestRecycle) {
            return;
        }
        isRequestNotExecute = false;
        coreDevice = null;
        listener = null;
        singleObject = null;
        requestRecycle = true;
        cancelDebugLog = false;
        arg = 0;
        if (null != params) {
            params.clear();
        }
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                poolSize++;
            }
        }
    }

    public OperationRequest setXLinkCoreDevice(@NotNull XLinkCoreDevice coreDevice) {
        this.coreDevice = coreDevice;
        return this;
    }

    public OperationRequest setTaskListener(@NotNull TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public OperationRequest setSingleObject(Object singleObject) {
        this.singleObject = singleObject;
        return this;
    }

    /**
     * The map is created on the first put. Because it is a HashMap, null values are allowed and a
     * repeated name overwrites the earlier value.
     */
    public OperationRequest putParam(@NotNull String name, Object value) {
        if (null == params) {
            params = new HashMap<>();
        }
        params.put(name, value);
        return this;
    }

    public OperationRequest setRequestNotExecute(boolean isRequestNotExecute) {
        this.isRequestNotExecute = isRequestNotExecute;
        return this;
    }

    /**
     * Passing true makes any later recycle() return at once, so the instance is neither cleared
     * nor returned to the pool.
     */
    public OperationRequest setRequestRecycle(boolean isRequestRecycle) {
        this.requestRecycle = isRequestRecycle;
        return this;
    }

    public OperationRequest setCancelDebugLog(boolean cancelDebugLog) {
        this.cancelDebugLog = cancelDebugLog;
        return this;
    }

    public OperationRequest setArg(int arg) {
        this.arg = arg;
        return this;
    }

    /**
     * Returns whatever setXLinkCoreDevice stored. The field is null on a fresh or recycled
     * instance, so it has to be set before a handler reads it.
     */
    @NotNull
    public XLinkCoreDevice getXLinkCoreDevice() {
        return coreDevice;
    }

    public TaskListener getTaskListener() {
        return listener;
    }

    /**
     * The cast is unchecked and returnClass only drives type inference. A listener of another type
     * fails with ClassCastException only when it is invoked with a result.
     */
    public <R> TaskListener<R> getSingleTypeTaskListener(Class<R> returnClass) {
        return (TaskListener<R>) listener;
    }

    /**
     * Works like getSingleTypeTaskListener but for listeners expecting a List. The element class
     * is again used only for inference.
     */
    public <LR> TaskListener<List<LR>> getListTypeTaskListener(Class<LR> returnClass) {
        return (TaskListener<List<LR>>) listener;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSingleObject() {
        return (T) singleObject;
    }

    /**
     * Returns null in three cases: nothing was ever put, the name is absent, or null was stored
     * under it. The cast to V is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <V> V getParam(@NotNull String name) {
        if (params == null) {
            return null;
        } else {
            return (V) params.get(name);
        }
    }

    /**
     * Builds a JSON string for logging. Collections and arrays become a JSON array of
     * String.valueOf for each element; for example int[]{1, 2} becomes ["1","2"]. Array reflection
     * lets primitive arrays work here too. Any other object is logged as a single string.
     */
    @Override
    public String toString() {
        JsonBuilder jsonBuilder = new JsonBuilder();
        if (coreDevice != null) {
            jsonBuilder.put("device", coreDevice.getDeviceTag());
        }
        if (listener != null) {
            jsonBuilder.put("listener", listener.getClass().getSimpleName());
        }
        jsonBuilder.put("isRequestNotExecute", isRequestNotExecute)
                .put("isRequestRecycle", requestRecycle)
                .put("params", params);
        if (singleObject != null) {
            if (singleObject instanceof Collection) {
                Collection collection = ((Collection) singleObject);
                JSONArray jsonArray = new JSONArray();
                for (Object o : collection) {
                    jsonArray.put(String.valueOf(o));
                }
                jsonBuilder.put("object", jsonArray);
            } else if (singleObject.getClass().isArray()) {
                JSONArray jsonArray = new JSONArray();
                int length = Array.getLength(singleObject);
                for (int i = 0; i < length; i++) {
                    jsonArray.put(String.valueOf(Array.get(singleObject, i)));
                }
                jsonBuilder.put("object", jsonArray);
            } else {
                jsonBuilder.put("object", String.valueOf(singleObject));
            }
        }
        return jsonBuilder.toString();
    }
}
