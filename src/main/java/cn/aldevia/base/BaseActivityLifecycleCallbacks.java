/*
 * Keeps a list of the application's live activities in creation order, so other code can find the
 * current, first or all of them and finish the rest. registerCallback installs one shared instance
 * on the Application, after which onActivityCreated appends to sActivities and onActivityDestroyed
 * removes from it. The query and finish methods copy or read that same list under its lock, so
 * callers never iterate the live list.
 */
package cn.aldevia.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The single registered callback; stays null until registerCallback runs, which is how repeat
     * registration is detected.
     */
    static BaseActivityLifecycleCallbacks sInstance;
    // 当前在线Activity列表
    static final ArrayList<Activity> sActivities = new ArrayList<>();

    /**
     * Class-level synchronization means concurrent first calls still register exactly one
     * callback; later calls, even with a different platform, do nothing.
     */
    static synchronized void registerCallback(@NonNull BaseApp platform) {
        if (sInstance == null) {
            sInstance = new BaseActivityLifecycleCallbacks();
            platform.getApplication().registerActivityLifecycleCallbacks(sInstance);
        }
    }

    /**
     * Compares exact classes, so subclasses of clazz are finished too. The loop works on a copy
     * because each finish later triggers onActivityDestroyed, which removes from sActivities; any
     * exception stops the loop silently.
     */
    static void removeAllActivityExcept(@NonNull Class<? extends Activity> clazz) {
        try {
            List<Activity> snapshot;
            synchronized (sActivities) {
                snapshot = new ArrayList<>(sActivities);
            }
            for (Activity act : snapshot) {
                if (act == null) continue;
                if (act.getClass() == clazz) continue;
                if (!act.isDestroyed()) {
                    act.finish();
                }
            }
        } catch (Exception ignored) {

        }
    }

    static boolean isNoneActivity() {
        return sActivities.isEmpty();
    }

    @Nullable
    static Activity getCurrentActivity() {
        synchronized (sActivities) {
            if (!sActivities.isEmpty()) {
                // The last element is the most recently created activity still alive, which is not
                // necessarily the one in the foreground.
                return sActivities.get(sActivities.size() - 1);
            }
        }
        return null;
    }

    @Nullable
    static Activity getFirstActivity() {
        synchronized (sActivities) {
            if (!sActivities.isEmpty()) {
                // Index 0 is the oldest activity that has not yet been destroyed.
                return sActivities.get(0);
            }
        }
        return null;
    }

    @NonNull
    static List<Activity> getAllActivitys() {
        synchronized (sActivities) {
            // A copy is returned so callers can iterate or modify it without holding the lock.
            return new ArrayList<>(sActivities);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        synchronized (sActivities) {
            sActivities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
        }
    }
}
