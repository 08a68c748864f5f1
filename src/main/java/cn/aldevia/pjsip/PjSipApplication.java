/*
 * Wires a SIP intercom client into the app as the IPjSipService component. It registers itself
 * with the component factory, starts PjSipService and configures it once it reports ready,
 * registers and unregisters one SIP account, and opens the video screen for incoming calls.
 * initModuleApp must run before initPjSipService, because initPjSip hands the service the listener
 * created there. Two volatile flags, read and written from different threads, limit initialisation
 * to one run and registration to one request until unregisterSip.
 */
package cn.aldevia.pjsip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.aldevia.base.AppExecutors;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.pjsip.IPjSipService;
import cn.aldevia.component.pjsip.OnPjSipInitCompleteListener;
import cn.aldevia.pjsip.service.PjSipService;
import cn.aldevia.pjsip.utils.AudioUtil;
import cn.aldevia.pjsip.view.VideoScreenActivity;
import cn.aldevia.sdk.common.StringUtil;

import com.garvitor.sipsdk.SipApCallPeer;
import com.garvitor.sipsdk.SipIncomingListener;
import com.garvitor.sipsdk.SipRegisterListener;

public class PjSipApplication extends BaseAppDelegate implements IPjSipService {

    public static final String TAG = "PjSipApplication";
    /**
     * Dynamic config params (BaseAppConfig) naming the SIP server: its host and its port (a port of
     * 0 or less is left out of the address). The root application fills them from its settings.
     */
    public static final String CONFIG_SIP_SERVER = "SIP_SERVER";
    public static final String CONFIG_SIP_PORT = "SIP_PORT";
    /**
     * Only ever set to true, on the first initPjSipService call, so later calls do nothing.
     */
    private volatile boolean isInitedPjSipService = false;
    /**
     * True from the moment a registration request is sent until unregisterSip. The registration
     * callbacks do not reset it, so after a failed registration further registerSip calls are
     * ignored until unregisterSip runs.
     */
    private volatile boolean mIsStartRegisterSip = false;
    private OnPjSipInitCompleteListener mOnPjSipInitCompleteListener;
    private LglCloudIntercomListener mLglCloudIntercomListener;

    public PjSipApplication(@NonNull BaseAppConfig appConfig) {
        super(appConfig);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModuleApp(@NonNull BaseApp baseApp) {
        super.initModuleApp(baseApp);

        // Publishes this object as the IPjSipService implementation, so other modules reach it
        // through the factory.
        ComponentServiceFactory.getInstance().setComponentService(IPjSipService.class, this);

        // One object takes both incoming-call and registration events; initPjSip installs it on
        // the service.
        mLglCloudIntercomListener = new LglCloudIntercomListener();
    }

    @Override
    public void initPjSipService() {
        // Initialisation runs at most once. The flag is set before the service is ready, so a
        // second call during startup returns at once. If the service is already ready on the first
        // call, initPjSip runs at once.
        if (isInitedPjSipService) {
            return;
        }
        isInitedPjSipService = true;
        if (!PjSipService.isready()) {
            PjSipService.startService(getContext());
            // Rather than block the caller, a network IO thread polls readiness every 100 ms. An
            // interrupt is only logged and the loop keeps waiting, so initPjSip runs only once the
            // service is ready.
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    while (!PjSipService.isready()) {
                        try {
                            Thread.sleep(100);
                            Log.d(TAG, "run: 云对讲还没初始化好");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    initPjSip();
                }
            });
        } else {
            initPjSip();
        }
    }


    @Override
    public void registerSip(String name, String pwd) {
        // A request already in flight suppresses new ones.
        if (mIsStartRegisterSip) {
            return;
        }
        if (PjSipService.isready()) {
            // Nothing is sent unless the service is ready, no account is registered and both name
            // and pwd are non-empty. In those cases the flag stays false, so a later call can try
            // again.
            if (!PjSipService.instance().IsRegistered() && StringUtil.isAllNotEmpty(name, pwd)) {
                mIsStartRegisterSip = true;
                // The server string comes from getSipServer; the transport is fixed to UDP.
                PjSipService.instance().RegisterSipAccount(name, pwd, getSipServer("203.0.113.10"), "udp");
            }
        }
    }

    @Override
    public void unregisterSip() {
        if (PjSipService.isready()) {
            if (PjSipService.instance().IsRegistered()) {
                PjSipService.instance().UnRegisterSipAccount();
            }
        }
        // Cleared even when the service was not ready, so registerSip is allowed again.
        mIsStartRegisterSip = false;
    }

    @Override
    public void stopService() {
        PjSipService.stopService(getContext());
    }

    @Override
    public void setOnPjSipInitCompleteListener(OnPjSipInitCompleteListener onPjSipInitCompleteListener) {
        mOnPjSipInitCompleteListener = onPjSipInitCompleteListener;
    }

    /**
     * The SIP server from the config ("host" or "host:port"); the given default when none is set.
     */
    private String getSipServer(String defaultServer) {
        BaseAppConfig config = getAppConfig();
        Object host = config.getDynamicConfigParam(CONFIG_SIP_SERVER);
        if (host == null || TextUtils.isEmpty(host.toString())) {
            return defaultServer;
        }
        Object port = config.getDynamicConfigParam(CONFIG_SIP_PORT);
        int portNumber = 0;
        // The port is trimmed before parsing, so SIP_PORT " 5060 " with host h gives "h:5060". A
        // missing value, 0, or "abc" (which also logs an error) gives just "h".
        try {
            portNumber = port == null ? 0 : Integer.parseInt(port.toString().trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "bad SIP port " + port);
        }
        return portNumber > 0 ? host + ":" + portNumber : host.toString();
    }

    private void initPjSip() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. It configures the service with H264 video and PCMA
                // audio, installs the shared listener for both event kinds, resets audio, then
                // reports completion if a listener is set.
                PjSipService.instance().loadConfig(false, null, null, null, null, "H264", "PCMA");
                PjSipService.instance().setSipIncomingListener(mLglCloudIntercomListener);
                PjSipService.instance().setSipRegisterListener(mLglCloudIntercomListener);
                AudioUtil.getInstance().resetAudioManager();
                if (mOnPjSipInitCompleteListener != null) {
                    mOnPjSipInitCompleteListener.onComplete();
                }
            }
        });
    }

    /**
     * Registration events are only logged; an incoming call opens the video screen.
     */
    private class LglCloudIntercomListener implements SipIncomingListener, SipRegisterListener {

        @Override
        public void OnRegistrationProgress(int acc_id) {
            Log.d(TAG, "OnRegistrationProgress: 注册中");
        }

        @Override
        public void OnRegistrationSuccess(int acc_id) {
            Log.d(TAG, "OnRegistrationSuccess: 注册成功");
        }

        @Override
        public void OnRegisterationFailed(int acc_id, int error_code, String error_reason) {
            Log.d(TAG, "OnRegisterationFailed: 注册失败" + error_reason);
        }

        @Override
        public void OnRegistrationCleared(int acc_id) {
            Log.d(TAG, "OnRegistrationCleared: 注销成功");
        }

        @Override
        public void onCallIncoming(SipApCallPeer peer) {
            Log.e(TAG, "onCallIncoming----peer.callUri:" + peer.callUri);
            Intent intent = new Intent(getContext(), VideoScreenActivity.class);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK; this runs from a SIP listener, outside any activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("PHONESTATE", 35);
            intent.putExtra("ACTION_FROM_SERVICE", 40);
            // The screen receives the caller's URI under PHONNUMBER, along with the two fixed
            // codes above.
            intent.putExtra("PHONNUMBER", peer.callUri);
            getContext().startActivity(intent);
        }

    }

}
