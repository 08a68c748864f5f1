/*
 * Keeps one process-wide agent, built once from a Context, that owns a preference helper and a
 * user manager constructed on top of that helper. `init` must run before `getInstance`. Logout is
 * forwarded to the user manager.
 */
package cn.aldevia.base;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.aldevia.base.helper.SpHelper;
import cn.aldevia.base.manager.UserManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class XLinkAgent {
    private static XLinkAgent sInstance;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(@NonNull Context context) {
        // Only the first call builds the instance, because compareAndSet flips the flag just once.
        // Later calls are ignored, even when they pass a different Context.
        if (initialized.compareAndSet(false, true)) {
            sInstance = new XLinkAgent(new SpHelper(context));
        }
    }

    public static XLinkAgent getInstance() {
        if (!initialized.get())
            throw new IllegalStateException("XLinkAgent has not initialized yet, call init first.");
        return sInstance;
    }

    private final SpHelper mPreferenceHelper;
    private final UserManager mUserManager;

    private XLinkAgent(@NonNull SpHelper preferenceHelper) {
        mPreferenceHelper = preferenceHelper;
        // The user manager is handed the same helper that `getPreferenceHelper` returns, so both
        // read and write through one object.
        mUserManager = new UserManager(preferenceHelper);
    }

    public UserManager getUserManager() {return mUserManager;}

    public SpHelper getPreferenceHelper() {return mPreferenceHelper;}

    public void logout() {
        mUserManager.logout();
    }

}
