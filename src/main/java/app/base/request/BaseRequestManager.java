/*
 * Sends each ApiRequest to the background RequestService named by serviceClass through a
 * startService Intent, and hands the outcome back on the main thread. The receivers map, keyed by
 * request equality, is the shared state. execute looks a request up there first, and a
 * RequestReceiver removes its own entry when its result arrives. So an equal request runs only
 * once at a time, and later callers join the running receiver's listener list.
 */
package app.base.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.lib.core.request.callback.RequestCallbackSource;
import app.util.request.ApiRequest;

/**
 * 请求管理: 把请求交给后台 RequestService 执行, 并在主线程把结果分发给登记的接收方.
 * An equal request already running gets the new receiver added instead of running twice.
 */
public abstract class BaseRequestManager {

    public final Context context;

    public final Class<? extends RequestService> serviceClass;

    /**
     * Holds one receiver for each running request, from the first execute until onReceiveResult. A
     * key's params must not change while it is in the map, because its hash comes from them.
     */
    public final HashMap<ApiRequest, RequestReceiver> receivers = new HashMap<>();

    public BaseRequestManager(Context context, Class<? extends RequestService> serviceClass) {
        // Keeps the application context when there is one, so a long-lived manager does not hold
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceClass = serviceClass;
    }

    public void execute(ApiRequest request, RequestCallbackSource listener) {
        RequestReceiver receiver = receivers.get(request);
        if (receiver != null) {
            receiver.addListener(listener);
            return;
        }
        receiver = new RequestReceiver(request);
        receiver.addListener(listener);
        receivers.put(request, receiver);

        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(RequestService.INTENT_EXTRA_RECEIVER, receiver);
        intent.putExtra(RequestService.INTENT_EXTRA_REQUEST, request);
        context.startService(intent);
    }

    public class RequestReceiver extends ResultReceiver {

        public final ApiRequest request;
        /**
         * Listeners are held weakly so a finished screen can be collected; addListener compares
         * referents by identity and skips a listener already present.
         */
        public final List<WeakReference<RequestCallbackSource>> listeners = new ArrayList<>();

        RequestReceiver(ApiRequest request) {
            // Results are posted to the main looper's Handler, so the onRequest* callbacks run on
            // the UI thread whichever thread the service answers from.
            super(new Handler(Looper.getMainLooper()));
            this.request = request;
        }

        void addListener(RequestCallbackSource listener) {
            for (WeakReference<RequestCallbackSource> ref : listeners) {
                if (ref.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Removed before dispatch so that a callback which executes an equal request starts a
            // new run instead of joining this finished receiver.
            receivers.remove(request);
            // Loops over a copy, so changes made to the list from inside a callback do not disturb
            // the loop; listeners already collected are skipped.
            for (WeakReference<RequestCallbackSource> ref : new ArrayList<>(listeners)) {
                RequestCallbackSource listener = ref.get();
                if (listener == null) {
                    continue;
                }
                switch (resultCode) {
                    case RequestService.SUCCESS_CODE:
                        listener.onRequestComplete(request, resultData);
                        break;
                    case RequestService.ERROR_CONNECTION:
                        // A missing bundle or a missing EXTRA_ERROR_CODE both give -1.
                        listener.onRequestEnded(request, resultData == null ? -1
                                : resultData.getInt(RequestService.EXTRA_ERROR_CODE, -1));
                        break;
                    case RequestService.ERROR_CUSTOM:
                        listener.onRequestAborted(request, resultData);
                        break;
                    default:
                        listener.onRequestError(request);
                        break;
                }
            }
        }
    }
}
