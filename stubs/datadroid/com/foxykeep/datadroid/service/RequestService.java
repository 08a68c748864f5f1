/*
 * Stand-in for the request service of DataDroid (com.foxykeep.datadroid), in the forked form this
 * project calls: Operation.execute(Context, ApiRequest) throws ApiException. Not on a public
 * registry, so written from the callers (MyRequestService, BaseOperation, UploadOperation,
 * app.base.request.BaseRequestManager).
 *
 * A started service: each start Intent carries the request and a ResultReceiver; the request runs
 * on a pool of getMaximumNumOfThreads() threads and its outcome goes back through the receiver.
 */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.error.ApiException;
import app.util.request.ApiRequest;

/**
 * Each started Intent raises a running count and goes to the executor; when a task ends, or a null
 * Intent arrives, the service stops itself with the latest start id once no task is running.
 * onHandleIntent picks the Operation for the request type and reports through the receiver:
 * SUCCESS_CODE with the result (an empty Bundle if null), ERROR_CONNECTION with the ApiException's
 * code and message, or ERROR_DATA for an unknown type or a RuntimeException; a missing request
 * reports nothing.
 */
public abstract class RequestService extends Service {

    public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String INTENT_EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String EXTRA_ERROR_CODE = "com.foxykeep.datadroid.extra.errorCode";
    public static final String EXTRA_ERROR_MESSAGE = "com.foxykeep.datadroid.extra.errorMessage";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CONNECTION = -1;
    public static final int ERROR_DATA = -2;
    public static final int ERROR_CUSTOM = -3;

    private static final String TAG = "RequestService";

    /**
     * One request type's work.
     */
    public interface Operation {
        Bundle execute(Context context, ApiRequest request) throws ApiException;
    }

    private ExecutorService executor;
    private final AtomicInteger running = new AtomicInteger();
    private volatile int lastStartId;

    public abstract Operation getOperationForType(int requestType);

    public int getMaximumNumOfThreads() {
        return 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(Math.max(1, getMaximumNumOfThreads()));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        running.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(intent);
                } finally {
                    running.decrementAndGet();
                    stopIfIdle();
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (running.get() == 0) {
            stopSelf(lastStartId);
        }
    }

    /**
     * Runs one request on the calling thread and reports its outcome.
     */
    public void onHandleIntent(Intent intent) {
        ApiRequest request = intent.getParcelableExtra(INTENT_EXTRA_REQUEST);
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        if (request == null) {
            return;
        }
        Operation operation = getOperationForType(request.getType());
        if (operation == null) {
            Log.e(TAG, "no operation for request type " + request.getType());
            send(receiver, ERROR_DATA, null);
            return;
        }
        try {
            Bundle result = operation.execute(this, request);
            send(receiver, SUCCESS_CODE, result == null ? new Bundle() : result);
        } catch (ApiException e) {
            Log.e(TAG, "connection error", e);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ERROR_CODE, e.getErrorCode());
            bundle.putString(EXTRA_ERROR_MESSAGE, e.getMessage());
            send(receiver, ERROR_CONNECTION, bundle);
        } catch (RuntimeException e) {
            Log.e(TAG, "data error", e);
            send(receiver, ERROR_DATA, null);
        }
    }

    private static void send(ResultReceiver receiver, int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
        }
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
