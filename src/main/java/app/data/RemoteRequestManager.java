/*
 * Lazily creates one request manager bound to MyRequestService and returns that same object from
 * every getInstance call.
 */
package app.data;

import android.content.Context;

import app.base.request.BaseRequestManager;

import com.ai.community.remoteapi.MyRequestService;

public class RemoteRequestManager extends BaseRequestManager {

    public static RemoteRequestManager instance;

    public RemoteRequestManager(Context context) {
        super(context, MyRequestService.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the first caller's
     * Context is kept and later Contexts are ignored.
     */
    public static synchronized RemoteRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteRequestManager(context);
        }
        return instance;
    }

}
