/*
 * Runs a SIP phone as an Android service that owns one pjsua2 Endpoint, one registered account and
 * at most one call at a time. Public methods mostly queue matching "Runnable" methods onto a
 * single LooperExecutor, so stack setup, registration, call control and media start/stop happen
 * there in the order they were requested. The start order is onStartCommand, then startSipStack
 * (load native library, create endpoint and transports), then refreshRegistration; register and
 * call methods return early until the created flag is set. Call and account objects report back
 * through OnRegistration*, onIncomingCall, OnCallConnected, OnCallEnded and OnCallFailed, which
 * update shared state and notify the registered Sip*Listener callbacks. A connectivity receiver
 * turns registration off when the network drops and back on, or re-registers from saved
 * credentials, when it returns.
 */
package cn.aldevia.pjsip.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.RemoteViews;

import com.garvitor.mediaengine.Engine;
import com.garvitor.mediaengine.MediaEngine;
import com.garvitor.mediaengine.VideoFrameInfo;
import com.garvitor.mediaengine.VideoStreamObserver;
import com.garvitor.service.LooperExecutor;
import com.garvitor.sipsdk.SipAddStreamListener;
import com.garvitor.sipsdk.SipApCallPeer;
import com.garvitor.sipsdk.SipCallConnectedListener;
import com.garvitor.sipsdk.SipCallDisConnectListener;
import com.garvitor.sipsdk.SipIncomingListener;
import com.garvitor.sipsdk.SipOutgoingListener;
import com.garvitor.sipsdk.SipRegisterListener;
import com.garvitor.util.Debug;
import com.garvitor.util.Direction;
import com.garvitor.util.RegState;
import com.garvitor.util.RegistrationErrorCode;
import com.garvitor.util.RegistrationState;
import com.garvitor.util.UIUtils;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjsip_cred_data_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Bound clients are not supported; other code reaches the running service through the static
 * instance() accessor.
 */
public class PjSipService extends Service implements Handler.Callback, VideoStreamObserver {

    public static final int TALKINGNOTIFICATION_ID = 30;

    private final String TAG = PjSipService.class.getSimpleName();
    private static final String THIS_FILE = "PjSipService";

    /**
     * Port 0 in a pjsip TransportConfig lets the stack bind any free local port; only the TLS
     * transport is given a fixed port.
     */
    private final int SIP_PORT = 0;
    private final int LOG_LEVEL = 2;

    /**
     * These three are created in sipStart and live until stopSipStack; ep is set back to null
     * there, which other methods use as the "stack not running" test.
     */
    private Endpoint ep = null;
    private EpConfig epConfig = null;
    private TransportConfig sipTpConfig = null;
    private VLogWriter logWriter;

    /**
     * current_account is replaced on each fresh registration and deleted on unregister;
     * current_call holds the single live call and is cleared only by OnCallEnded, OnCallFailed or
     * a failed MakeCallRunnable.
     */
    private PjSipAccount current_account = null;
    public AccountConfig accCfg = null;
    private PjSipCall current_call = null;
    private MediaEngine mMediaEngine = null;

    /**
     * Set in onCreate and cleared in onDestroy; isready() and instance() read it, and
     * OnCallConnected passes it to the video engine as the stream observer.
     */
    private static PjSipService the_service_instance_ = null;
    /**
     * Static, so the last registration result survives a new service instance; it is written only
     * by the OnRegistration* and OnRegisterationFailed callbacks.
     */
    private static RegistrationState reg_state = RegistrationState.None;
    private static RegistrationErrorCode reg_error_code = RegistrationErrorCode.None;

    private MediaPlayer waitMedia = null;
    private int _maxVolume = 0;
    private int _volumeLevel = 200;

    private String stun_server_;
    private String turn_server_;
    private String turn_user_;
    private String turn_password_;
    private String video_codecs_;
    private String audio_codecs_;
    private boolean useIce_ = false;
    /**
     * phoneNumber, password and sip_server keep the last credentials given to
     * RegisterSipAccountRunnable so the network receiver and refreshRegistrationRunnable can
     * register again without the caller.
     */
    private String phoneNumber;
    private String password;
    private String sip_server;
    private String transport_type_ = "udp";

    /**
     * URI suffix built from transport_type_ during registration and reused by MakeCallRunnable, so
     * calls use the same transport as the account.
     */
    private String transport_data = null;
    public String maudio_codecs = "opus,isac,g729,pcma,pcmu";
    public String mvideo_codecs = "vp8,vp9,h264,red,ulpfec,rtx";

    private final Handler handler = new Handler(this);
    private SurfaceView local_renderer_ = null;
    private SurfaceView remote_renderer_ = null;
    /**
     * created is true between a complete sipStart and stopSipStack; hasSipStack records that the
     * native library loaded; sipStackIsCorrupted makes a link failure permanent for this instance.
     */
    private boolean created = false;
    private boolean hasSipStack = false;
    private boolean sipStackIsCorrupted = false;
    /**
     * Single worker for all pjsua2 work; tasks run one at a time in the order they were queued.
     */
    private LooperExecutor executor = null;

    /**
     * Transport ids stay -1 when the matching transportCreate call fails or never ran.
     */
    private int transport_id_udp = -1;
    private int transport_id_tcp = -1;
    private int transport_id_tls = -1;
    private int transport_id_udp6 = -1;
    private Engine mEngine;
    private AudioManager audioManager = null;

    public static boolean isSystemCalling = false;
    /**
     * Filled by the VideoStreamObserver callbacks below and handed out as is by GetVideoFrameInfo,
     * so callers see live updates to the same object.
     */
    VideoFrameInfo frame_info = new VideoFrameInfo();
    private boolean mIsIOSPush = false;

    private SipRegisterListener mSipRegisterListener;
    private SipCallConnectedListener mSipCallConnectedListener;
    private SipAddStreamListener mSipAddStreamListener;
    private SipIncomingListener mSipIncomingListener;
    private SipOutgoingListener mSipOutgoingListener;
    private SipCallDisConnectListener mSipCallDisconnectListener;
    RemoteViews remoteViews;
    PendingIntent contentIntent;
    private MediaPlayer mediaPlayer;
    private Vibrator vib;
    private NetWorkBroadCast mNetWorkBroadCast;

    @Override
    public void onCreate() {
        // The network receiver and the executor are set up here, but the SIP stack itself is only
        // started from onStartCommand.
        super.onCreate();
        Log.d("zbj", "onCreate: PjSipService");
        mNetWorkBroadCast = new NetWorkBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkBroadCast, filter);
        the_service_instance_ = this;
        executor = new LooperExecutor();
        executor.requestStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.i(TAG, "phone service onStart");
        System.out.println("===============PjSipService========onStart==============");
        // Stack start and registration refresh share one task so registration is attempted only
        // after sipStart has run; if credentials are not yet known, the refresh does nothing.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startSipStack();
                refreshRegistration();
            }
        });
        // With START_NOT_STICKY the system does not recreate this service on its own after killing
        // it, so it must be started again with startService.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static boolean isready() {
        return the_service_instance_ != null;
    }

    /**
     * Throws instead of returning null, so callers that may run before onCreate or after onDestroy
     * should check isready() first.
     */
    public static PjSipService instance() {
        if (the_service_instance_ == null) {
            throw new RuntimeException("the_service_instance_ not instanciated yet");
        }
        return the_service_instance_;
    }

    /**
     * Three outcomes: already loaded returns true at once; a previous UnsatisfiedLinkError returns
     * false forever; any other exception returns false without marking the stack corrupted, so a
     * later call tries again.
     */
    private boolean loadStack() {
        if (hasSipStack) return true;
        if (sipStackIsCorrupted) return false;

        try {
            // The Engine is created and registered with this service before the pjsua2 library is
            // loaded; if registration throws, the library is not loaded and hasSipStack stays
            // false.
            mEngine = new Engine();
            mEngine.register(this);
            System.loadLibrary("pjsua2");
            hasSipStack = true;
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(THIS_FILE, "We have a problem with the current stack.... NOT YET Implemented", e);
            hasSipStack = false;
            sipStackIsCorrupted = true;
        } catch (Exception e) {
            Log.e(THIS_FILE, "We have a problem with the current stack....", e);
            return false;
        }
        return false;
    }

    private void startSipStack() {

        Log.d(THIS_FILE, "Start was asked and we should actually start now");

        // We are not started yet ! Let's do it
        if (!loadStack()) {
            Log.e(THIS_FILE, "Unable to load SIP stack !! ");
        } else {
            Log.d(THIS_FILE, "Ask pjservice to start itself");
            sipStart();
        }
    }

    /**
     * Builds the endpoint once; the created flag makes repeat calls return false without touching
     * the running stack. Returns false on libInit, TLS transport or libStart failure, leaving
     * created false so a later start request tries again from scratch.
     */
    private boolean sipStart() {

        if (!hasSipStack) {
            Log.e(THIS_FILE, "We have no sip stack, we can't start");
            return false;
        }
        if (created) {
            return false;
        }

        ep = new Endpoint();
        epConfig = new EpConfig();
        sipTpConfig = new TransportConfig();

        sipTpConfig.setPort((long) SIP_PORT);

        // Both file and console log levels use LOG_LEVEL, and every log line is routed through
        // VLogWriter.
        epConfig.getLogConfig().setLevel(LOG_LEVEL);
        epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);
        LogConfig log_cfg = epConfig.getLogConfig();

        logWriter = new VLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the CR and newline decoration bits so each LogEntry arrives without a trailing
        // line break; VLogWriter's println adds one.
        log_cfg.setDecor(
                log_cfg.getDecor()
                        & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue()
                                | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // A libCreate failure is ignored here; libInit below then fails and makes sipStart return
        // false.
        try {
            ep.libCreate();
        } catch (Exception e) {

        }

        UaConfig ua_cfg = epConfig.getUaConfig();
        ua_cfg.setUserAgent("garvitor");

        StringVector stun_servers = new StringVector();

        // An empty StringVector means no STUN server is set on the user agent.
        ua_cfg.setStunServer(stun_servers);
        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            return false;
        }

        // The same TransportConfig object is reused for each transport, so the port is set again
        // before each transportCreate call.
        sipTpConfig.setPort((long) SIP_PORT);

        try {
            // UDP and TCP failures are swallowed and leave their id at -1, so the stack can still
            // start without them.
            transport_id_udp =
                    ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        } catch (Exception e) {
            // error like bad port already in use etc...
        }

        sipTpConfig.setPort((long) SIP_PORT);
        try {
            transport_id_tcp =
                    ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);
        } catch (Exception e) {
            // error like bad port ...
        }

        // TLS uses a fixed port, and unlike UDP and TCP a failure here aborts the whole start.
        sipTpConfig.setPort(8897L);
        try {
            transport_id_tls =
                    ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, sipTpConfig);
        } catch (Exception e) {
            // error like bad port ...
            return false;
        }
        try {
            ep.libStart();
        } catch (Exception e) {
            return false;
        }

        // The media engine is kept across stack restarts and only created the first time.
        if (mMediaEngine == null) {
            mMediaEngine = new MediaEngine();
        }
        // Set only after libStart succeeds; every register and call path checks this flag or ep
        // before touching pjsua2.
        created = true;
        return true;
    }

    @Override
    public void onDestroy() {
        // The static instance is cleared and the receiver removed at once, while the stack
        // teardown is queued on the executor before requestStop is asked for.
        super.onDestroy();
        System.out.println("=======================onDestroy==============");
        if (mEngine != null) {
            mEngine.unRegister();
            mEngine = null;
        }
        the_service_instance_ = null;
        if (mNetWorkBroadCast != null) {
            unregisterReceiver(mNetWorkBroadCast);
        }
        executor.execute(
                new Runnable() {
                    public void run() {
                        if (!stopSipStack()) {
                            Log.e(
                                    THIS_FILE,
                                    "Somebody has stopped the service while there is an ongoing"
                                            + " call !!!");
                        }
                        Log.i(THIS_FILE, "--- SIP SERVICE DESTROYED ---");
                    }
                });
        if (executor != null) {
            executor.requestStop();
        }
    }

    /**
     * Does nothing when the stack was never fully created. libDestroy errors are ignored so the
     * Endpoint is always deleted and the flags reset.
     */
    private boolean stopSipStack() {
        Log.d(THIS_FILE, ">> SIP STOP <<");
        if (created) {
            // Requests garbage collection first so pjsua2 Java wrappers no longer referenced can
            // be finalized before the native library is destroyed.
            Runtime.getRuntime().gc();
            try {
                ep.libDestroy();
            } catch (Exception e) {
            }
            ep.delete();
            ep = null;
            created = false;
        }
        return true;
    }

    /**
     * Sends each pjsua2 log entry to standard output.
     */
    class VLogWriter extends LogWriter {
        @Override
        public void write(LogEntry entry) {
            System.out.println(entry.getMsg());
        }
    }

    // SIP SPECIFIC METHODS
    public void RegisterSipAccount(
            final String username,
            final String password,
            final String server,
            final String transport_type) {
        // Queues the registration so it runs on the executor after any earlier stack start task;
        // returns at once with no result.
        executor.execute(
                new Runnable() {
                    public void run() {
                        RegisterSipAccountRunnable(username, password, server, transport_type);
                    }
                });
    }

    /**
     * Called only on the executor thread, either queued by RegisterSipAccount or directly from
     * refreshRegistrationRunnable.
     */
    private void RegisterSipAccountRunnable(
            String username, String password, String server, String transport_type) {
        System.out.println("=====================RegisterSipAccountRunnable==================1");
        // Does nothing until sipStart has completed, and then the credentials below are not saved
        // either.
        if (!created) {
            return;
        } else {
            System.out.println("=====================RegisterSipAccountRunnable==================2");
        }

        // Credentials are saved before the "already registered" check, so a later refresh or
        // network change uses the newest values even when this call returns early.
        transport_type_ = transport_type;
        phoneNumber = username;
        this.password = password;
        sip_server = server;

        // An account that reports itself registered is kept as is; the new credentials are not
        // applied to it.
        if (current_account != null && current_account.GetIsRegistered()) {
            return;
        }

        accCfg = new AccountConfig();
        accCfg.getSipConfig();
        // TURN settings come from the last loadConfig call; with useIce_ false the NAT config
        // keeps its defaults.
        if (useIce_) {
            accCfg.getNatConfig().setIceEnabled(true);
            accCfg.getNatConfig().setTurnEnabled(true);
            accCfg.getNatConfig()
                    .setTurnPasswordType(pjsip_cred_data_type.PJSIP_CRED_DATA_PLAIN_PASSWD.swigValue());
            accCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
            accCfg.getNatConfig().setTurnServer(turn_server_);
            accCfg.getNatConfig().setTurnUserName(turn_user_);
            accCfg.getNatConfig().setTurnPassword(turn_password_);
        }

        // The old native account is deleted before a new one is built, so only one account exists
        // in the endpoint at a time.
        if (current_account != null) {
            current_account.delete();
        }
        current_account = new PjSipAccount(accCfg);
        current_account.initService(this);
        // Example: transport "tcp", user 1001 and server <server> give the id URI
        // sip:1001@<server>;transport=tcp and registrar sip:<server>;transport=tcp; "udp" adds no
        // suffix. Any other value leaves transport_data as it was before.
        if (transport_type_.equalsIgnoreCase("udp")) {
            transport_data = "";
        } else if (transport_type_.equalsIgnoreCase("tcp")) {
            transport_data = ";transport=tcp";
        } else if (transport_type_.equalsIgnoreCase("tls")) {
            transport_data = ";transport=tls";
        }

        // The URIs and credentials are written into accCfg after the account object was built, and
        // they take effect because the same accCfg is passed to create() below.
        accCfg.setIdUri("sip:" + phoneNumber + "@" + server + transport_data);
        accCfg.getRegConfig().setRegistrarUri("sip:" + server + transport_data);

        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();
        // Realm "*" lets the one credential answer a challenge from any realm; no credential is
        // added for an empty user name.
        if (phoneNumber.length() != 0) {
            creds.add(
                    new AuthCredInfo(
                            "Digest",
                            "*",
                            phoneNumber,
                            0,
                            password));
        }
        accCfg.getSipConfig().getProxies().clear();
        try {
            // pjsua2 requires any thread it did not create to be registered with the library
            // before calling its API, so this check precedes create().
            if (!current_account.libIsThreadRegistered()) {
                current_account.libRegisterThread("garvitor");
            }
            System.out.println(
                    "=====================RegisterSipAccountRunnable==================3");
            // An error from create() is reported as a failed registration; current_account stays
            // set even when creation failed.
            current_account.create(accCfg);
        } catch (Exception e) {
            e.printStackTrace();
            OnRegisterationFailed(-1, 0, e.getMessage());
        }

    }

    /**
     * Queued on the executor; turns off registration of the existing account without deleting it,
     * so SetRegisterSipAccountTrue can resume it.
     */
    public void SetRegisterSipAccountFalse() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (current_account != null) {
                    try {
                        current_account.setRegistration(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void SetRegisterSipAccountTrue() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (current_account != null) {
                    try {
                        current_account.setRegistration(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads account state from the caller's thread without going through the executor.
     */
    public boolean IsRegistered() {
        return current_account != null && current_account.GetIsRegistered() ? true : false;
    }

    /**
     * Returns null when no account has been created.
     */
    public RegState GetRegisteredState() {
        return current_account != null ? current_account.GetRegistrationState() : null;
    }

    public int GetUDPPort() {
        return 0;
    }

    public int GetTCPPort() {
        return 0;
    }

    public int GetTLSPort() {
        return 0;
    }

    public void UnRegisterSipAccount() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        UnRegisterSipAccountRunnable();
                    }
                });
    }

    /**
     * The listener hears OnRegistrationCleared before the account is deleted, and even if the
     * delete below fails.
     */
    private void UnRegisterSipAccountRunnable() {
        if (!created) return;

        if (mSipRegisterListener != null && current_account != null) {
            mSipRegisterListener.OnRegistrationCleared(current_account.GetAcc_id());
        }

        if (current_account != null) {
            try {
                // Deleting the native account is a pjsua2 call, so the executor thread must be
                // registered first; any failure leaves current_account as it was.
                if (!current_account.libIsThreadRegistered()) {
                    current_account.libRegisterThread("garvitor");
                }
                current_account.delete();
                current_account = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Always returns true because the call is placed later on the executor; failures only show up
     * through the listeners.
     */
    public boolean MakeCall(String peernumber, boolean video_call) {

        executor.execute(
                new Runnable() {
                    public void run() {
                        MakeCallRunnable(peernumber, video_call);
                    }
                });

        return true;
    }

    /**
     * Returns false when a call already exists or makeCall throws, and true when the stack or
     * account is missing; the result is discarded by MakeCall.
     */
    private boolean MakeCallRunnable(String peernumber, boolean video_call) {

        System.out.println("===========MakeCallRunnable=====1===");
        if (current_call != null) {
            System.out.println("===========MakeCallRunnable=====2===");
            return false;
        }

        if (ep == null || current_account == null) {
            // the Service is being closed or in a bad state
            return true;
        }

        // Call id -1 builds a new call object not yet tied to any pjsua call.
        PjSipCall call = new PjSipCall(current_account, -1);
        CallOpParam prm = new CallOpParam(true);

        // current_call is set before makeCall so state callbacks fired during dialing can find it.
        current_call = call;
        current_call.SetDirection(Direction.Outgoing);
        current_call.SetPjSipService(this);

        try {
            if (!current_call.libIsThreadRegistered()) {
                current_call.libRegisterThread("call");
            }

            // Example: peer 1002 with sip_server <server> and TLS dials
            // sip:1002@<server>;transport=tls.
            current_call.makeCall("sip:" + peernumber + "@" + sip_server + transport_data, prm);
            OnNewCall();

        } catch (Exception e) {
            // A failed dial deletes the native call and clears current_call so the next MakeCall
            // is not refused.
            current_call.delete();
            current_call = null;
            return false;
        }

        return true;
    }

    /**
     * Notifies the incoming or outgoing listener according to the call's direction; an outgoing
     * notice carries an empty peer.
     */
    private void OnNewCall() {
        SipApCallPeer peer = new SipApCallPeer();

        if (current_call != null) {
            if (current_call.GetDirection() == Direction.Incoming) {
                if (mSipIncomingListener != null) {
                    try {
                        // Takes the display name from the remote URI: a URI such as "1001"
                        // <sip:1001@host> splits on the space into "1001" in quotes, then on
                        // quotes into "", 1001, giving 1001; a URI without quotes throws, is
                        // caught, and the listener still gets a peer with no callUri.
                        peer.callUri =
                                current_call.getInfo().getRemoteUri().split(" ")[0].split("\"")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSipIncomingListener.onCallIncoming(peer);
                }
            } else if (current_call.GetDirection() == Direction.Outgoing) {
                if (mSipOutgoingListener != null) {
                    mSipOutgoingListener.onCallOutgoing(peer);
                }
            }
        }
    }

    public boolean Hangup() {
        // Local ring and wait sounds stop at once on the caller's thread; only the SIP hangup is
        // queued.
        stopCallingSound();
        stopCallSound();
        executor.execute(
                new Runnable() {
                    public void run() {
                        HangupRunnable();
                    }
                });
        return true;
    }

    /**
     * Does not clear current_call; that happens when the call later reports OnCallEnded or
     * OnCallFailed.
     */
    private boolean HangupRunnable() {
        if (current_call != null) {
            CallOpParam prm = new CallOpParam();
            // 603 Decline is sent, which applies to an unanswered incoming call; pjsua2 chooses
            // its own response for a call that is already connected.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                if (!current_call.libIsThreadRegistered()) {
                    current_call.libRegisterThread("call");
                }
                current_call.hangup(prm);

            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return true;
    }

    public boolean HoldCallRunnable(boolean yesno) {
        return false;
    }

    public boolean UpdateCallRunnable(boolean video_mode) {
        return false;
    }

    public boolean AnswerCall(boolean video_call) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        AnswerCallRunnable(video_call);
                    }
                });

        return true;
    }

    private boolean AnswerCallRunnable(boolean video_call) {
        if (current_call != null) {
            CallOpParam prm = new CallOpParam();

            // Answers the ringing call with 200 OK; errors are only printed.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            try {
                if (!current_call.libIsThreadRegistered()) {
                    current_call.libRegisterThread("call");
                }
                current_call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    public Direction GetCallDirection() {
        return InCalling() ? current_call.GetDirection() : null;
    }

    /**
     * A call object that exists but is no longer active does not count, so the media helpers below
     * skip their work for it.
     */
    public boolean InCalling() {
        return current_call != null && current_call.isActive();
    }

    public boolean SetupVideoChannel(final int width, final int height, final int fps, final int bitrate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SetupVideoChannelRunnable(width, height, fps, bitrate);
            }
        });
        return true;
    }

    /**
     * Needs a call object but not an active one, unlike the start and stop helpers.
     */
    private boolean SetupVideoChannelRunnable(
            int width, int height, int fps, int bitrate) {
        if (current_call == null || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVideoEngine().SetupVideoChannel(width, height, fps, bitrate);
        return true;
    }

    /**
     * Renderers are stored first, then receiving is queued ahead of sending, so the executor
     * starts the remote view before the camera.
     */
    public boolean StartVideoChannel(
            final int camera_index,
            final int rotation,
            final SurfaceView local_renderer, final SurfaceView remote_renderer) {
        local_renderer_ = local_renderer;
        remote_renderer_ = remote_renderer;
        StartVideoReceiving(remote_renderer_);
        StartVideoSending(camera_index, rotation, local_renderer_);
        return true;
    }

    private boolean StartVideoChannelRunnable(
            final int camera_index,
            final int rotation) {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVideoEngine().StartReceiving(remote_renderer_);
        mMediaEngine.GetVideoEngine().StartSending(camera_index, rotation, local_renderer_);
        return true;
    }

    /**
     * The renderer is stored in a field read later by the executor task, so the view given in the
     * most recent call is the one used.
     */
    public boolean StartVideoSending(
            final int camera_index,
            final int rotation, final SurfaceView local_renderer) {
        local_renderer_ = local_renderer;
        executor.execute(
                new Runnable() {
                    public void run() {
                        StartVideoSendingRunnable(camera_index, rotation);
                    }
                });
        return true;
    }

    /**
     * When no call is active the request is dropped, not deferred, and still returns true.
     */
    private boolean StartVideoSendingRunnable(
            final int camera_index,
            final int rotation) {
        if (!InCalling() || mMediaEngine == null) {
            return true;
        }
        mMediaEngine
                .GetVideoEngine()
                .StartSending(camera_index, rotation, local_renderer_);
        return true;
    }

    public boolean StartVideoReceiving(SurfaceView remote_renderer) {
        remote_renderer_ = remote_renderer;
        executor.execute(
                new Runnable() {
                    public void run() {
                        StartVideoReceivingRunnable();
                    }
                });
        return true;
    }

    /**
     * Uses the remote renderer stored by StartVideoReceiving or StartVideoChannel.
     */
    private boolean StartVideoReceivingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return true;
        }
        mMediaEngine.GetVideoEngine().StartReceiving(remote_renderer_);
        return true;
    }

    public boolean StopVideoSending() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StopVideoSendingRunnable();
                    }
                });
        return true;
    }

    private boolean StopVideoSendingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return true;
        }

        mMediaEngine.GetVideoEngine().StopSending();
        return true;
    }

    public boolean StopVideoReceiving() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StopVideoReceivingRunnable();
                    }
                });
        return true;
    }

    private boolean StopVideoReceivingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return true;
        }
        mMediaEngine.GetVideoEngine().StopReceiving();
        return true;
    }

    /**
     * Queues receiving before sending; StopVoiceChannel queues them in the reverse order.
     */
    public boolean StartVoiceChannel() {
        StartVoiceReceiving();
        StartVoiceSending();
        return true;
    }

    private boolean StartVoiceChannelRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }

        mMediaEngine.GetVoiceEngine().StartReceiving();
        mMediaEngine.GetVoiceEngine().StartSending();
        return true;
    }

    public boolean StartVoiceReceiving() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StartVoiceReceivingRunnable();
                    }
                });
        return true;
    }

    public boolean StartVoiceSending() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StartVoiceSendingRunnable();
                    }
                });
        return true;
    }

    public boolean StopVoiceReceiving() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StopVoiceReceivingRunnable();
                    }
                });
        return true;
    }

    public boolean StopVoiceSending() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        StopVoiceSendingRunnable();
                    }
                });
        return true;
    }

    /**
     * The voice helpers return false when no call is active, while the video helpers return true
     * in that case.
     */
    private boolean StartVoiceReceivingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVoiceEngine().StartReceiving();
        return true;
    }

    private boolean StartVoiceSendingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVoiceEngine().StartSending();
        return true;
    }

    private boolean StopVoiceReceivingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVoiceEngine().StopReceiving();
        return true;
    }

    private boolean StopVoiceSendingRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }

        mMediaEngine.GetVoiceEngine().StopSending();
        return true;
    }

    public boolean StopVoiceChannel() {
        StopVoiceSending();
        StopVoiceReceiving();
        return true;
    }

    private boolean StopVoiceChannelRunnable() {

        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVoiceEngine().StopReceiving();
        mMediaEngine.GetVoiceEngine().StopSending();
        return true;
    }

    public boolean StopVideoChannel() {
        StopVideoSending();
        StopVideoReceiving();
        return true;
    }

    private boolean StopVideoChannelRunnable() {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVideoEngine().StopReceiving();
        mMediaEngine.GetVideoEngine().StopSending();
        return true;
    }

    public boolean SetCameraOutputRotation(final int rotation) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        SetCameraOutputRotationRunnable(rotation);
                    }
                });
        return true;
    }

    private boolean SetCameraOutputRotationRunnable(int rotation) {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVideoEngine().ChangeCaptureRotation(rotation);
        return true;
    }

    /**
     * The renderer is passed into the task directly instead of through local_renderer_, so the
     * stored local renderer is not changed by a swap.
     */
    public boolean SwapCamera(
            final int camera_index,
            final int rotation_new,
            final SurfaceView local_renderer) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        SwapCameraRunnable(camera_index, rotation_new, local_renderer);
                    }
                });
        return true;
    }

    /**
     * Restarts capture: sending is stopped and started again with the new camera index and
     * rotation.
     */
    private boolean SwapCameraRunnable(
            final int camera_index,
            final int rotation_new,
            final SurfaceView local_renderer) {
        if (!InCalling() || mMediaEngine == null) {
            return false;
        }
        mMediaEngine.GetVideoEngine().StopSending();
        mMediaEngine
                .GetVideoEngine()
                .StartSending(camera_index, rotation_new, local_renderer);
        return true;
    }

    public int GetCameraOrientation(final int cam_index) {
        executor.execute(
                new Runnable() {
                    public void run() {
                        GetCameraOrientationRunnable(cam_index);
                    }
                });
        return 90;
    }

    /**
     * Returns -1 when the media engine has not been created yet.
     */
    private int GetCameraOrientationRunnable(final int cam_index) {
        if (mMediaEngine != null) {
            final int res =
                    mMediaEngine.GetVideoEngine().GetCameraOrientation(cam_index);
            return res;
        }
        return -1;
    }

    /**
     * Runs on the caller's thread, not through the executor.
     */
    public void ResetVideoChannelRunnable() {
        StopVideoChannelRunnable();
    }

    /**
     * Both helpers work through an explicit Intent, so the intent sent to onStartCommand carries
     * no extras.
     */
    public static void startService(Context ctx) {
        Intent serviceIntent = new Intent(ctx, PjSipService.class);
        ctx.startService(serviceIntent);
    }

    public static void stopService(Context ctx) {
        Intent serviceIntent = new Intent(ctx, PjSipService.class);
        ctx.stopService(serviceIntent);
    }

    /**
     * Only stores the values; the TURN settings are applied at the next fresh registration in
     * RegisterSipAccountRunnable.
     */
    public void loadConfig(
            boolean useIce,
            String stun_server,
            String turn_server,
            String turn_user,
            String turn_password,
            String video_codecs,
            String audio_codecs) {
        useIce_ = useIce;
        stun_server_ = stun_server;
        turn_server_ = turn_server;
        turn_user_ = turn_user;
        turn_password_ = turn_password;
        video_codecs_ = video_codecs;
        audio_codecs_ = audio_codecs;
    }

    /**
     * Connectivity receiver registered in onCreate; it uses the outer service's state and queues
     * its actions through the same executor.
     */
    class NetWorkBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.d(TAG, "网络状态改变");
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            try {
                // With a network up and the endpoint created, an existing account just has
                // registration re-enabled; otherwise a new registration is tried if user, password
                // and server were all saved earlier.
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    Debug.d(TAG, "网络状态[UP]!");
                    if (ep != null) {
                        if (current_account != null) {
                            SetRegisterSipAccountTrue();
                        } else {
                            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sip_server)) {
                                RegisterSipAccount(phoneNumber, password, sip_server, transport_type_);
                            }
                        }
                    }
                } else {
                    Debug.e(TAG, "网络状态[DOWN]!");
                    if (current_account != null) {
                        SetRegisterSipAccountFalse();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Debug.e(TAG, "网络状态[DOWN]!");
                if (current_account != null) {
                    SetRegisterSipAccountFalse();
                }
            }
        }
    }

    /**
     * Queued so it runs after any pending stack start; onStartCommand instead calls it inside its
     * own executor task.
     */
    public void refreshRegistration() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                refreshRegistrationRunnable();
            }
        });
    }

    /**
     * Runs on the executor; needs both an endpoint and an account. A registered account re-sends
     * its registration, an unregistered one is rebuilt from the saved credentials.
     */
    public void refreshRegistrationRunnable() {
        if (ep != null && current_account != null) {
            System.out.println("=====refreshRegistration=====1==:" + IsRegistered());
            if (IsRegistered()) {
                System.out.println("=====refreshRegistration=====2");
                try {
                    current_account.setRegistration(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sip_server)) {
                    // Called directly rather than through RegisterSipAccount because this code is
                    // already on the executor thread.
                    RegisterSipAccountRunnable(phoneNumber, password, sip_server, transport_type_);
                }
            }
        }
    }

    /**
     * Sends the "*" DTMF tone on the active call.
     */
    public void unlock() {
        SendDtmf("*");
    }

    private boolean SendDtmf(final String tone) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SendDtmfRunnable(tone);
            }
        });
        return true;
    }

    /**
     * Tones are dropped when there is no call or the call is no longer active; dialDtmf errors are
     * only printed.
     */
    private boolean SendDtmfRunnable(String tone) {
        if (current_call == null || !current_call.isActive()) {
            return false;
        }

        try {
            current_call.dialDtmf(tone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sounds stop and the listener is told before the call object is deleted; clearing
     * current_call lets MakeCall and onIncomingCall accept a new call.
     */
    public void OnCallEnded(int status) {

        stopCallingSound();
        stopCallSound();
        if (mSipCallDisconnectListener != null) {
            mSipCallDisconnectListener.onCallDisConnect(status);
        }
        if (current_call != null) {
            current_call.delete();
            current_call = null;
        }
    }

    /**
     * Same cleanup as OnCallEnded, so either outcome frees the single call slot.
     */
    public void OnCallFailed(int status) {

        stopCallingSound();
        stopCallSound();

        if (mSipCallDisconnectListener != null) {
            mSipCallDisconnectListener.onCallDisConnect(status);
        }
        if (current_call != null) {
            current_call.delete();
            current_call = null;
        }
    }

    public void OnCallReceivedUpdateRequest(boolean has_video) {
    }

    public RegistrationState LastRegistrationState() {
        return reg_state;
    }

    public RegistrationErrorCode LastRegistrationErrorCode() {
        return reg_error_code;
    }

    /**
     * Progress sets the state before notifying, while Success and Cleared notify first, so a
     * listener that reads LastRegistrationState inside those callbacks still sees the previous
     * state.
     */
    public void OnRegistrationProgress(int acc_id) {
        reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Progress;
        if (mSipRegisterListener != null) {
            mSipRegisterListener.OnRegistrationProgress(acc_id);
        }
    }

    public void OnRegistrationSuccess(int acc_id) {
        if (mSipRegisterListener != null) {
            mSipRegisterListener.OnRegistrationSuccess(acc_id);
        }
        reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Sucess;
    }

    public void OnRegistrationCleared(int acc_id) {
        if (mSipRegisterListener != null) {
            mSipRegisterListener.OnRegistrationCleared(acc_id);
        }
        reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Cleared;
    }

    /**
     * The failure reason and code are kept in a new RegistrationErrorCode for
     * LastRegistrationErrorCode; RegisterSipAccountRunnable reports a create() exception here with
     * account id -1 and code 0.
     */
    public void OnRegisterationFailed(int acc_id, int code, String reason) {
        reg_error_code = new RegistrationErrorCode(reason, code);
        reg_state = RegistrationState.Failed;
        if (mSipRegisterListener != null) {
            mSipRegisterListener.OnRegisterationFailed(acc_id, code, reason);
        }
    }

    /**
     * Runs on the thread that delivers the account callback, not on the executor.
     */
    public void onIncomingCall(final PjSipAccount mAccount, final int callId) {
        // While a call is held, a new incoming call does not replace it: the new call id is
        // refused with 486 Busy Here and the method returns.
        if (current_call != null) {
            try {
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                new PjSipCall(mAccount, callId).answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // The new call is stored and marked incoming before any reply so OnNewCall routes it to
        // the incoming listener.
        current_call = new PjSipCall(mAccount, callId);
        current_call.SetDirection(Direction.Incoming);

        if (current_call != null) {
            CallOpParam prm = new CallOpParam();
            // Replies 180 Ringing; the call is answered later through AnswerCall.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                current_call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (current_call != null) {
            current_call.SetPjSipService(this);
        }

        OnNewCall();
    }

    /**
     * The peer passed to the listener carries the caller string given here and status 200.
     */
    public void OnCallConnected(String peer_caller) {
        SipApCallPeer scp = new SipApCallPeer();
        scp.callUri = peer_caller;
        scp.status = 200;

        stopCallingSound(); /* No "ring" noize... */
        stopCallSound(); /* No "ring" noize... */

        // Observer registration is queued on the executor, so rate and frame size updates start
        // after it runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaEngine != null) {
                    mMediaEngine
                            .GetVideoEngine()
                            .RegisterVideoStreamObserver(the_service_instance_);
                }
            }
        });

        if (current_call != null) {
            if (mSipCallConnectedListener != null) {
                mSipCallConnectedListener.onCallConnected(current_call.getId(), scp);
            }
        }
    }

    public void onCallDtmf() {
    }

    /**
     * Creates the wait sound only once; stopCallingSound releases it and clears the field so a
     * later call can make a new one.
     */
    private void startCallingSound(boolean with_spk) {
        if (waitMedia == null) {
            waitMedia = UIUtils.phoneWaitSound(getApplicationContext());
        }
    }

    private void stopCallingSound() {
        if (waitMedia != null) {
            waitMedia.stop();
            waitMedia.release();
            waitMedia = null;
        }
    }

    /**
     * Does nothing while a player exists, so vibration is also skipped when a ring sound is
     * already set up; a newly created player is stopped and reset first if it reports playing.
     */
    public void playCallSound(boolean isRinging, boolean isShock) {
        if (mediaPlayer == null) {
            if (isRinging) {
                mediaPlayer = UIUtils.phoneSound(getApplicationContext());
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    mediaPlayer.start();
                }
            }
            if (isShock) {
                vib = UIUtils.Vibrate(this, true);
            }
        }
    }

    /**
     * Releases the player and cancels vibration; safe to call repeatedly because both fields are
     * cleared.
     */
    public void stopCallSound() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (vib != null) {
            vib.cancel();
            vib = null;
        }
    }

    public void OnNewOutgoingCall(String cur_call_id_) {
    }

    public void OnNewIncomingCall(String cur_call_id_) {
    }

    /**
     * The AudioManager is fetched on first use and kept in a field; both branches set the
     * speakerphone.
     */
    public boolean SetLoudspeakerStatus(boolean yesno) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(yesno);
        } else {
            audioManager.setSpeakerphoneOn(yesno);
        }
        return true;
    }

    public void MuteMic(boolean yesno) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(yesno);
        } else {
            audioManager.setMicrophoneMute(yesno);
        }
    }

    public void StartAudioManager() {
    }

    public void StopAudioManager() {
        Log.d(TAG, "stoping the audio manager...");
    }

    public VideoFrameInfo GetVideoFrameInfo() {
        return frame_info;
    }

    /**
     * The log shows the bitrate divided by 1024, but frame_info stores the raw value; for example
     * 524288 logs as 512.
     */
    @Override
    public void OnIncomingRate(int video_channel, int framerate, int bitrate) {
        Debug.i(TAG, "PjSipService::OnIncomingRate(framerate=" + framerate + ",bitrate=" + bitrate / 1024 + ")");
        frame_info.rx_bitrate = bitrate;
        frame_info.rx_framerate = framerate;
    }

    @Override
    public void OnOutgoingRate(int video_channel, int framerate, int bitrate) {
        Debug.i(TAG, "PjSipService::OnOutgoingRate(framerate=" + framerate + ",bitrate=" + bitrate / 1024 + ")");
        frame_info.tx_bitrate = bitrate;
        frame_info.tx_framerate = framerate;
    }

    /**
     * Only the receive-side frame size is recorded; video_channel is logged but not used to pick a
     * slot.
     */
    @Override
    public void OnVideoFrameSizeChanged(int video_channel, int width, int height) {
        Debug.i(
                TAG,
                "PhoneService::OnVideoFrameSizeChanged(" +
                        "video_channel=" +
                        video_channel +
                        ",width=" +
                        width +
                        ",height=" +
                        height +
                        ")");
        frame_info.rx_video_width = width;
        frame_info.rx_video_height = height;
    }

    /**
     * Queued on the executor like the other media calls; both hardware flags are set to 1.
     */
    public void SetHwEncoderAcceleration() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        mMediaEngine
                                .GetVideoEngine()
                                .SetVideoCodecHwEncoderAcceleration(1);
                    }
                });
    }

    public void SetHwDecoderAcceleration() {
        executor.execute(
                new Runnable() {
                    public void run() {
                        mMediaEngine
                                .GetVideoEngine()
                                .SetVideoCodecHwDecoderAcceleration(1);
                    }
                });
    }

    /**
     * Listeners are plain fields read whenever a callback fires; setting one replaces the previous
     * one, and null turns its notices off.
     */
    public void setSipRegisterListener(SipRegisterListener mListener) {
        mSipRegisterListener = mListener;
    }

    public void setSipCallConnectedListener(SipCallConnectedListener mListener) {
        mSipCallConnectedListener = mListener;
    }

    public void setAddStreamListener(SipAddStreamListener mListener) {
        mSipAddStreamListener = mListener;
    }

    public void setSipIncomingListener(SipIncomingListener mListener) {
        mSipIncomingListener = mListener;
    }

    public void setSipOutgoingListener(SipOutgoingListener mListener) {
        mSipOutgoingListener = mListener;
    }

    public void setSipCallDisConnectListener(SipCallDisConnectListener mListener) {
        mSipCallDisconnectListener = mListener;
    }

    /**
     * Returning false tells Android's Handler to fall back to its own handleMessage, so this
     * callback handles no messages itself.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
