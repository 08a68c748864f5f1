/*
 * Base for each module's app object: it keeps that module's BaseAppConfig, and initModuleApp
 * records the root platform, stores this object in a static registry keyed by its runtime class,
 * starts activity tracking and creates one main-looper handler. Application access, activity
 * queries and UI-thread posting all go through that shared static state. Nothing works as intended
 * until initModuleApp has run, and getInstance fails for a class that has not been initialized. It
 * also shows a single app-wide alert dialog, reusing it while visible and reattaching the caller's
 * click listener.
 */
package cn.aldevia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.wrapper.util.WifiBroadcastReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAppDelegate implements BaseApp {

    /**
     * Set by every initModuleApp call, so the last module to initialize decides which platform
     * getApplication delegates to.
     */
    static private BaseApp sRootApplication;
    /**
     * Created once on the main looper; until then the posting methods silently drop their work.
     */
    static private Handler mUiHandler;

    /**
     * Keyed by getClass() of the registering object, so a subclass is found only under its own
     * class, not under BaseAppDelegate or a parent class.
     */
    static private Map<Class<? extends BaseApp>, BaseApp> sInstances = new HashMap<>();

    @NonNull
    public static <T extends BaseApp> T getInstance(@NonNull Class<? extends BaseApp> clazz) {
        // A miss means initModuleApp was never called on an object of exactly this class.
        BaseApp result = sInstances.get(clazz);
        if (result == null) {
            throw new NullPointerException("have you called the method 'initModuleApp()' of this class? => " + clazz.getSimpleName());
        }
        return (T) result;
    }

    private BaseAppConfig appConfig;

    public BaseAppDelegate(@NonNull BaseAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @CallSuper
    @Override
    public void initModuleApp(@NonNull BaseApp platform) {
        BaseAppDelegate.sRootApplication = platform;

        // Registering again from another object of the same class replaces the earlier entry.
        sInstances.put(getClass(), this);
        BaseActivityLifecycleCallbacks.registerCallback(platform);
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
    }

    @CallSuper
    @NonNull
    public Application getApplication() {
        // Delegates to the root platform set in initModuleApp; calling before that throws a
        // NullPointerException.
        return sRootApplication.getApplication();
    }

    /**
     * 尽量不使用 getContext()，取而代之的是 getApplicationContext()
     */
    @Deprecated
    @NonNull
    public Context getContext() {
        return getApplication().getApplicationContext();
    }

    @NonNull
    public Context getApplicationContext() {
        // Returns the application context, the same value as getContext.
        return getContext();
    }

    /**
     * @return xlink 组件基础配置信息
     */
    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
    @NonNull
    public <A extends BaseAppConfig> A getAppConfig() {
        return (A) appConfig;
    }

    @CallSuper
    @Override
    public void restartApp() {
        if (sRootApplication != null) {
            // Does nothing when initModuleApp has not yet set a root platform.
            sRootApplication.restartApp();
        }
    }

    /**
     * One dialog is shared by all delegates; it is null whenever no dialog is on screen.
     */
    private static AlertDialog sUniqueAlertDialog;
    /**
     * Shared click forwarder whose target is replaced on each show, so only the most recent
     * caller's listener receives the button click.
     */
    private static AlertDialogClickListener sUniqueAlertClickListener;

    public void showUniqueAlertDialog(@NonNull String title, @NonNull String msg) {
        showUniqueAlertDialog(title, msg, null);
    }

    public void showUniqueAlertDialog(@NonNull String title, @NonNull String msg, @Nullable DialogInterface.OnClickListener listener) {
        // The dialog is built and shown on the main thread; called from there, it shows
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialogInMainThread(title, msg, listener);
            }
        });
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    public void removeHandlerMsg(int what) {
        if (mUiHandler != null) {
            mUiHandler.removeMessages(what);
        }
    }

    /**
     * The message is delivered to the handler after the delay; with no handler it is dropped.
     */
    public void runOnUiThread(long delayMillis, @NonNull Message msg) {
        if (mUiHandler != null) {
            mUiHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void runOnUiThread(@NonNull final Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns; otherwise it is
        // queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mUiHandler != null) {
                mUiHandler.post(runnable);
            }
        }
    }

    public void runOnUiThreadDelay(long delayMillis, @NonNull final Runnable runnable) {
        // Only a non-positive delay on the main thread runs inline; for example, a delay of 500 on
        // the main thread is still posted and runs about half a second later.
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mUiHandler != null) {
                mUiHandler.postDelayed(runnable, delayMillis);
            }
        }
    }

    private WifiBroadcastReceiver wifiReceiver;

    public void registerWifiBroadcast() {
        try {
            // The receiver object is reused, so registering twice passes the same instance to
            // registerReceiver again; any failure is swallowed.
            if (wifiReceiver == null) {
                wifiReceiver = new WifiBroadcastReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Listens for wifi state, network state and connectivity changes on the application
            // context, so it is not tied to any activity.
            getApplication().registerReceiver(wifiReceiver, intentFilter);
        } catch (Exception e) {
            // nothing
        }
    }

    public void unregisterWifiBroadcast() {
        if (wifiReceiver != null) {
            try {
                // The receiver field is kept after unregistering, so a later registerWifiBroadcast
                // reuses it; errors such as an unregistered receiver are ignored.
                getApplication().unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                // nothing
            }
        }
    }

    public void registerActivityLifecycleCallback(@Nullable Application.ActivityLifecycleCallbacks callback) {
        if (callback != null)
            getApplication().registerActivityLifecycleCallbacks(callback);
    }

    public void unregisterActivityLifecycleCallback(@Nullable Application.ActivityLifecycleCallbacks callback) {
        if (callback != null)
            getApplication().unregisterActivityLifecycleCallbacks(callback);
    }

    public void removeAllActivityExcept(@NonNull Class<? extends Activity> clazz) {
        BaseActivityLifecycleCallbacks.removeAllActivityExcept(clazz);
    }

    public boolean isNoneActivity() {
        return BaseActivityLifecycleCallbacks.isNoneActivity();
    }

    @Nullable
    public Activity getCurrentActivity() {
        return BaseActivityLifecycleCallbacks.getCurrentActivity();
    }

    @Nullable
    public Activity getFirstActivity() {
        return BaseActivityLifecycleCallbacks.getFirstActivity();
    }

    @NonNull
    public List<Activity> getAllActivitys() {
        return BaseActivityLifecycleCallbacks.getAllActivitys();
    }


    private void showAlertDialogInMainThread(@NonNull String title, @NonNull String msg, @Nullable DialogInterface.OnClickListener listener) {
        // A dialog that is no longer showing is dropped so a fresh one is built on the current
        // activity rather than reused.
        if (sUniqueAlertDialog != null && !sUniqueAlertDialog.isShowing()) {
            sUniqueAlertDialog = null;
        }
        if (sUniqueAlertDialog == null) {
            // With no tracked activity no dialog is created, and the request is lost.
            Activity act = getCurrentActivity();
            if (act != null) {
                sUniqueAlertClickListener = new AlertDialogClickListener();
                sUniqueAlertDialog = new AlertDialog.Builder(act)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (dialog instanceof Dialog) {
                                    ((Dialog) dialog).setOnDismissListener(null);
                                }
                                // Clearing the shared field on dismiss lets the next request build
                                // a new dialog.
                                sUniqueAlertDialog = null;
                            }
                        })
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("我知道了", sUniqueAlertClickListener)
                        .setCancelable(true)
                        .create();
            }
        } else {
            if (sUniqueAlertDialog.isShowing()) {
                try {
                    // A dialog already on screen just gets the new text instead of being stacked
                    // with a second one.
                    sUniqueAlertDialog.setTitle(title);
                    sUniqueAlertDialog.setMessage(msg);
                } catch (Exception e) {
                    Log.d("dialog show", e.getMessage());
                    // If updating fails, the dialog is discarded and the call repeats, which
                    // builds a new one on the current activity.
                    sUniqueAlertDialog = null;
                    showAlertDialogInMainThread(title, msg, listener);
                }
            }
        }
        if (sUniqueAlertDialog != null) {
            // Each show points the shared forwarder at this caller's listener, which may be null.
            sUniqueAlertClickListener.setTargetListener(listener);
            sUniqueAlertDialog.setCanceledOnTouchOutside(false);
            sUniqueAlertDialog.show();
        }
    }

    private static class AlertDialogClickListener implements DialogInterface.OnClickListener {

        private DialogInterface.OnClickListener targetListener;

        void setTargetListener(DialogInterface.OnClickListener targetListener) {
            this.targetListener = targetListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (targetListener != null) {
                targetListener.onClick(dialog, which);
            }
            // The target is cleared after one click, so a listener never fires twice.
            targetListener = null;
        }

    }

}
