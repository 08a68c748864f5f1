/*
 * Hosts a pjsua2 SIP endpoint and a media engine inside an Android service, and exposes
 * registration, one-call-at-a-time calling, DTMF, ring tones, and audio and video controls to UI
 * code through listener interfaces. Most public methods post their work to the LooperExecutor and
 * return a fixed value at once, so results arrive later through listeners rather than as return
 * values. onStart queues stack creation and then a registration refresh. onDestroy queues teardown
 * before it stops the executor. Callback methods such as onIncomingCall, OnCallConnected,
 * OnCallEnded and the OnRegistration family update current_call and the static registration state,
 * then forward the event to the listener. A connectivity receiver turns registration on or off as
 * the network comes and goes.
 */
package com.garvitor.service;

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
 * 
 *sip service receive and deal message
 */
public class PjSipService extends Service implements Handler.Callback, VideoStreamObserver{
    public static final int TALKINGNOTIFICATION_ID = 30;
    private final String TAG = PjSipService.class.getSimpleName();
    final private static String THIS_FILE = "PjSipService";
    /**
     * Port 0 lets the operating system choose a free local port. sipStart also sets each
     * transport's port explicitly before creating it.
     */
    final private int SIP_PORT = 0;
    /**
     * Applied to both the file and console log levels in sipStart.
     */
    final private int LOG_LEVEL = 2;
    /**
     * Set in onCreate and cleared in onDestroy. isready and instance read it, and OnCallConnected
     * registers it as the video stream observer.
     */
    private static PjSipService the_service_instance_ = null;
    private Engine mEngine;
    
    public static boolean isSystemCalling = false;
    
    /**
     * Each listener slot holds one object, and its setter replaces whatever was there before.
     * While a slot is null, the matching events are dropped without notice.
     */
    private SipAddStreamListener mSipAddStreamListener;
    private SipCallConnectedListener mSipCallConnectedListener;
    private SipCallDisConnectListener mSipCallDisconnectListener;
    private SipIncomingListener mSipIncomingListener;
    private SipOutgoingListener mSipOutgoingListener;
    
    private SipRegisterListener mSipRegisterListener;
    public void setSipRegisterListener(SipRegisterListener mListener){
        mSipRegisterListener = mListener;
    }

    public void setSipCallConnectedListener(SipCallConnectedListener mListener){
        mSipCallConnectedListener = mListener;
    }
    
    public void setAddStreamListener(SipAddStreamListener mListener){
        mSipAddStreamListener = mListener;
    }
            
    
    public void setSipIncomingListener(SipIncomingListener mListener){
        mSipIncomingListener = mListener;
    }    
        
    public void setSipOutgoingListener(SipOutgoingListener mListener){
        mSipOutgoingListener = mListener;
    }    
    
    public void setSipCallDisConnectListener(SipCallDisConnectListener mListener){
        mSipCallDisconnectListener = mListener;
    }
    
            
    /**
     * 返回服务是否启动的状态
     * @return 服务状态
     */
    public static boolean isready() {
        return the_service_instance_ != null;
    }

    /**
     * 返回服务的实例
     * @return 服务实例
     */
    public static PjSipService instance() {
        if (the_service_instance_ != null) {
            return the_service_instance_;
        }
        throw new RuntimeException("the_service_instance_ not instanciated yet");
    }
    
    /**
     * Created in sipStart and deleted and set to null in stopSipStack. A null value means no
     * endpoint exists, which MakeCallRunnable, refreshRegistrationRunnable and the network
     * receiver all test.
     */
    private Endpoint ep=null;
    private EpConfig epConfig=null;
    private TransportConfig sipTpConfig = null;
    /**
     * At most one account exists at a time. RegisterSipAccountRunnable deletes the previous one
     * before creating a new one, and UnRegisterSipAccountRunnable deletes it and sets this to
     * null.
     */
    private PjSipAccount current_account=null;
    public AccountConfig accCfg = null;
    /**
     * The single call slot. MakeCallRunnable or onIncomingCall fill it, and OnCallEnded or
     * OnCallFailed delete it and set it to null. While it is set, new outgoing calls are refused
     * and incoming ones get a busy reply.
     */
    private PjSipCall current_call = null;
    
    public PjSipService()
    {
    	super();
    }
    
    /**
     * Returning null means the service cannot be bound, so clients reach it through the static
     * instance() instead.
     */
    @Override
    public IBinder onBind(Intent arg0) {
    	
        return null;
    }
    
    /**
     * Created once, on the first successful sipStart, and kept across stack restarts. Every media
     * runnable checks it for null.
     */
    private MediaEngine mMediaEngine = null;
    @Override
    public void onCreate() {
        super.onCreate();
        mNetWorkBroadCast = new NetWorkBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkBroadCast, filter);
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Integer math snaps _volumeLevel to a step of the stream's range on a 0–255 scale. For
        // example, with 200 and a maximum of 5: 200*5/255 = 3, then 3*255/5 = 153. The voice call
        // stream itself is set to its maximum.
        _maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        if (_maxVolume > 0) {
            _volumeLevel = _volumeLevel * _maxVolume / 255;
            _volumeLevel = _volumeLevel * 255 / _maxVolume;
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, _maxVolume, 0);
        }
        am.setSpeakerphoneOn(false);
        the_service_instance_ = this;
        
        // The executor is the dedicated pj thread that the loadStack and startSipStack doc
        // comments require. Nearly every public method queues onto it.
        executor = new LooperExecutor();
        executor.requestStart();
    }
    
    private SurfaceView local_renderer_ = null;
    private SurfaceView remote_renderer_ = null;
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Debug.i(TAG, "phone service onStart");
        System.out.println("===============PjSipService========onStart==============");
		executor.execute(new Runnable() {
				@Override
				public void run() {
					PjSipService.this.startSipStack();
					PjSipService.this.refreshRegistration();
				}
			});
    }
    
    private final Handler	handler = new Handler(this);
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for every message leaves each message to the Handler's own default
        // handling.
        return false;
    }
    
//------------------------SIP STACK Implementation--------------------------
    private boolean created = false;
    private boolean hasSipStack = false;
    /**
     * Once set, loadStack never tries to load the library again for this service object.
     */
    private boolean sipStackIsCorrupted = false; // UnsatisfiedLinkError

	
    // Manage threads
    private LooperExecutor executor = null;
	/**
	 * Each id stays -1 unless transportCreate succeeds. Failures on UDP and TCP are ignored, so
	 * either id can remain -1 while the stack runs.
	 */
	private int transport_id_udp = -1;
	private int transport_id_tcp = -1;
	private int transport_id_tls = -1;
	private int transport_id_udp6 = -1;	
	// Current settings
    private boolean useIce_ = false;
    /**
     * These hold the last credentials passed to RegisterSipAccountRunnable after the created
     * check. refreshRegistrationRunnable and the network receiver reuse them, but only when all
     * three are non-empty.
     */
    private String sip_server = null;
    private String phoneNumber = null;
    private String password = null;
	private String transport_type_ = "udp";
	private String stun_server_;
	private String turn_server_;
	private String turn_user_;
	private String turn_password_;
	private String video_codecs_;
	private String audio_codecs_;	
	/**
	 * Suffix added to every SIP URI built here. It is null until the first new account is built,
	 * and an unrecognised transport type keeps the previous suffix.
	 */
	private String transport_data = null;
	private int _maxVolume = 0;
	/**
	 * Volume on a 0–255 scale, starting at 200. See the rounding in onCreate.
	 */
	private int _volumeLevel = 200;
    /**
     * Comma-separated codec name lists, public so callers can read or replace them.
     */
    public String maudio_codecs = "opus,isac,g729,pcma,pcmu";
    public String mvideo_codecs = "vp8,vp9,h264,red,ulpfec,rtx";

	
    /**
     * Calls to this method must be run inside pj dedicated thread. 
     */
	private boolean loadStack() {
        if (hasSipStack) {
            return true;
        }
        
        if(sipStackIsCorrupted) {
            return false;
        }
        
        try{            		
        	mEngine = new Engine();
            mEngine.register(this);
            System.loadLibrary("pjsua2");
            hasSipStack = true;
            return true;
        }catch (UnsatisfiedLinkError e) {
            Log.e(THIS_FILE, "We have a problem with the current stack.... NOT YET Implemented", e);
            hasSipStack = false;
            sipStackIsCorrupted = true;
            return false;
        } catch (Exception e) {
            Log.e(THIS_FILE, "We have a problem with the current stack....", e);
            return false;
        }
    }
        
    /**
     * Call to this method must be run inside pj dedicated thread. 
     */
    private void startSipStack() {
        Log.d(THIS_FILE, "Start was asked and we should actually start now");
        if (!loadStack()) {
            Log.e(THIS_FILE, "Unable to load SIP stack !! ");
            // Unrecoverable error
            return;
        }
        
        Log.d(THIS_FILE, "Ask pjservice to start itself");        
        if (!sipStart()) {
            return;
        }
    }    
    
    /**
     * Start SIP stack
     */
    private boolean sipStart() {
        
        if (!hasSipStack) {
            Log.e(THIS_FILE, "We have no sip stack, we can't start");
            return false;
        }
        
        if(!created){
        	// Init endpoint
        	ep = new Endpoint();
        	epConfig = new EpConfig();
        	sipTpConfig = new TransportConfig();
        	sipTpConfig.setPort(SIP_PORT);
        	// Override log level setting
        	epConfig.getLogConfig().setLevel(LOG_LEVEL);
        	epConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);

        	LogConfig log_cfg = epConfig.getLogConfig();

        	logWriter = new VLogWriter();
        	log_cfg.setWriter(logWriter);
        	// Clearing the CR and newline decoration bits stops a double line break, since
        	// VLogWriter prints each entry with println.
        	log_cfg.setDecor(log_cfg.getDecor() &
        			~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
        					pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        	try {
        		ep.libCreate();
        	} catch (Exception e) {
        	}

        	UaConfig ua_cfg = epConfig.getUaConfig();
        	ua_cfg.setUserAgent("garvitor");

        	// An empty vector configures the endpoint with no STUN servers.
        	StringVector stun_servers = new StringVector();
        	ua_cfg.setStunServer(stun_servers);

        	try {
        		ep.libInit(epConfig);
        	} catch (Exception e) {
        		return false;
        	}

        	sipTpConfig.setPort(0);        	
        	try {
        		transport_id_udp = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        	} catch (Exception e) {
        	}
        	
        	sipTpConfig.setPort(0);
        	try {
        		transport_id_tcp = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, sipTpConfig);
        	} catch (Exception e) {
        	}

        	// TLS binds to fixed port 8897. Unlike UDP and TCP, its failure stops the whole start.
        	sipTpConfig.setPort(8897);
        	try {
        		transport_id_tls = ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, sipTpConfig);
        	} catch (Exception e) {
        		return false;
        	}

        	try {
        		ep.libStart();
        	} catch (Exception e) {
        		return false;
        	}
        	
            if(mMediaEngine == null) {
                mMediaEngine = new MediaEngine();
            }
            
            // Repeats the volume rounding and maximum-volume setting from onCreate once the stack
            // is up.
            AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        	_maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            if (_maxVolume <= 0) {
                Debug.i(TAG,"Could not get max volume!");
            }
            else {
                _volumeLevel = _volumeLevel*_maxVolume/255;
                _volumeLevel = _volumeLevel*255/_maxVolume;
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                   _maxVolume,
                                   0);				
                                         
            }
        	created = true;
        	return true;
        }
        
        return false;
    }   

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        System.out.println("=======================onDestroy==============");
        if (mEngine != null) {
            /**
             * Unregister JNI interface
             */
            mEngine.unRegister();
            mEngine = null;
        }
        the_service_instance_ = null;
        if (mNetWorkBroadCast != null) {
            unregisterReceiver(mNetWorkBroadCast);
        }

        // Destroy pjsip
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!PjSipService.this.stopSipStack()) {
                    Log.e(THIS_FILE, "Somebody has stopped the service while there is an ongoing call !!!");
                }
                Log.i(THIS_FILE, "--- SIP SERVICE DESTROYED ---");
            }
        });
        if (executor != null) {
        	executor.requestStop();
        }
    }
    
    private VLogWriter logWriter = null;
    /**
     * Sends every pjsua2 log entry to standard output. It is held in the logWriter field, so the
     * Java writer stays strongly referenced after sipStart returns.
     */
    class VLogWriter extends LogWriter {
        @Override
        public void write(LogEntry entry){
            System.out.println(entry.getMsg());
        }
    }
    
    /**
     * Requests garbage collection before libDestroy, so unreachable Java wrappers can be finalised
     * while the library still exists. libDestroy errors are ignored, ep.delete frees the native
     * endpoint, and the method returns true in every case.
     */
    private boolean stopSipStack() {
            Log.d(THIS_FILE, ">> SIP STOP <<");
            if(created) {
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
     * Register the default account
     */
    public void RegisterSipAccount(final String username, final String password, final String server, final String transport_type) {
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			RegisterSipAccountRunnable(username, password, server, transport_type);
    		}
    	});
    }
    
    /**
     * Does nothing until the stack is created, and stores no credentials in that case. If the
     * current account is already registered, the new values are stored but the account is kept as
     * it is. Otherwise a new account is built. With username 1001, server srv and transport "tcp",
     * the id is "sip:1001@srv;transport=tcp" and the registrar is "sip:srv;transport=tcp".
     */
    private void RegisterSipAccountRunnable(String username, String password, String server, String transport_type) {
    	System.out.println("=====================RegisterSipAccountRunnable==================1");
    	if(!created) {
    		return;
    	}
    	
    	System.out.println("=====================RegisterSipAccountRunnable==================2");
    	
    	transport_type_ = transport_type;
    	phoneNumber = username;
    	this.password = password;
    	sip_server = server;
    	
    	if (current_account == null || !current_account.GetIsRegistered()) {
    		
    		accCfg = new AccountConfig();
    		accCfg.getSipConfig();

    		// ICE / TURN
    		if (useIce_ ) {

    			accCfg.getNatConfig().setIceEnabled(true);
    			accCfg.getNatConfig().setTurnEnabled(true);
    			accCfg.getNatConfig().setTurnPasswordType(pjsip_cred_data_type.PJSIP_CRED_DATA_PLAIN_PASSWD.swigValue());
    			accCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
    			accCfg.getNatConfig().setTurnServer(turn_server_);
    			accCfg.getNatConfig().setTurnUserName(turn_user_);
    			accCfg.getNatConfig().setTurnPassword(turn_password_);

    		}   

    		// The old native account is deleted before its replacement, so only one account is
    		// registered with the endpoint at a time.
    		if (this.current_account != null) {
    			this.current_account.delete();
    		}
    		this.current_account = new PjSipAccount(accCfg);
    		current_account.initService(this);

    		if(transport_type_.equalsIgnoreCase("udp")) {
    			transport_data="";
    		} else if(transport_type_.equalsIgnoreCase("tcp")) {
    			transport_data=";transport=tcp";
    		} else if(transport_type_.equalsIgnoreCase("tls")){
    			transport_data=";transport=tls";
    		}

    		accCfg.setIdUri("sip:" +phoneNumber +"@"+server+transport_data);
    		accCfg.getRegConfig().setRegistrarUri("sip:"+server+transport_data);
    		AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
    		creds.clear();

    		// The realm "*" lets this digest credential answer a challenge from any realm. An
    		// empty username means no credential is added.
    		if (phoneNumber.length() != 0) {
    			creds.add(new AuthCredInfo("Digest", "*", phoneNumber, 0, password));
    		}

    		accCfg.getSipConfig().getProxies().clear();	
    		
    		try {
    			// pjsua2 refuses calls from threads that are not registered with it, so the
    			// executor thread registers itself once under the name "garvitor".
    			if(!current_account.libIsThreadRegistered()) {
    				current_account.libRegisterThread("garvitor");
    			}    			
		    	System.out.println("=====================RegisterSipAccountRunnable==================3");
                // create adds the account to the endpoint and, since a registrar URI is set,
                // starts registering. Any exception is reported as a failure with account id -1
                // and code 0.
                current_account.create(accCfg);
    		} catch (Exception e) {
    			e.printStackTrace();
    			OnRegisterationFailed(-1, 0, e.getMessage());
    		}
    	}
    }
    
    /**
     * Queued. It withdraws the registration but keeps the account object, so
     * SetRegisterSipAccountTrue can register again without rebuilding it.
     */
    public void SetRegisterSipAccountFalse() {
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			if(current_account != null) {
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
    			if(current_account != null) {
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
     * Reads current_account on the caller's thread instead of going through the executor.
     */
    public boolean IsRegistered() {
    	if(current_account == null) {
    		return false;
    	}
    	return current_account.GetIsRegistered();
    }
    
    /**
     * Returns null when no account exists.
     */
    public RegState GetRegisteredState() {
    	if(current_account != null) {
    		return current_account.GetRegistrationState();
    	}
    	
    	return null;
    }
    
    /**
     * Returns 0 no matter which ports the transports bound.
     */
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
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			UnRegisterSipAccountRunnable();
    		}
    	});
    }
    
    /**
     * Calls the listener directly instead of OnRegistrationCleared, so reg_state and
     * reg_error_code keep their earlier values. If delete throws, the exception is swallowed and
     * current_account stays set.
     */
    private void UnRegisterSipAccountRunnable() {
    	if(!created) {
    		return;
    	}
    	if(mSipRegisterListener != null && current_account != null) mSipRegisterListener.OnRegistrationCleared(current_account.GetAcc_id());
    	if(current_account != null) {
    		try {
    			if(!current_account.libIsThreadRegistered()) {
    				current_account.libRegisterThread("garvitor");
    			}    		
    			current_account.delete();
    			current_account = null;
    		} catch (Exception e) {
    		}
    	}

    }
        
    /**
     * Returns true even when the queued task then refuses the call.
     */
    public boolean MakeCall(final String peernumber, final boolean video_call) {

		executor.execute(new Runnable() {
			@Override
			public void run() {
				MakeCallRunnable(peernumber, video_call);
			}
		});
    	return true;
    }
    
    
    /**
     * Refuses when a call already exists. Returns true without dialling when there is no endpoint
     * or account. The call id -1 marks a new outgoing call. current_call is assigned before
     * makeCall, so callbacks during dialling can see it. With peer 1002, server srv and udp, the
     * target is "sip:1002@srv".
     */
    private boolean MakeCallRunnable(String peernumber, boolean video_call) {   
    	System.out.println("===========MakeCallRunnable=====1===");
        
        if (current_call != null) {
        	System.out.println("===========MakeCallRunnable=====2===");
        	return false;
        }else if (ep != null  && current_account != null) {
        	PjSipCall call = new PjSipCall(current_account, -1);
        	CallOpParam prm = new CallOpParam(true);

        	current_call = call;
        	
        	current_call.SetDirection(Direction.Outgoing);
        	current_call.SetPjSipService(this);
        	try {
        		if(!current_call.libIsThreadRegistered()) {
        			current_call.libRegisterThread("call");
        		}
        		current_call.makeCall("sip:" +peernumber + "@"+sip_server+transport_data,  prm);
        		OnNewCall();
        	} catch (Exception e) {
        		current_call.delete();
        		current_call = null;
        		return false;
        	}
        }
        
        return true;
    }
    
    /**
     * Incoming calls take the peer from the remote URI. The text up to the first space is split on
     * double quotes and element 1 is kept, so "\"1001\" <sip:1001@srv>" gives 1001. A URI with no
     * quote makes element 1 out of range, the exception is caught, and callUri stays at its
     * default. Outgoing peers carry no URI.
     */
    private void OnNewCall() {
    	SipApCallPeer peer = new SipApCallPeer();
    	
    	if (current_call!=null) {
    		
    		if(current_call.GetDirection() == Direction.Incoming) {

    			if (mSipIncomingListener!=null) {
    				try {
    					peer.callUri = current_call.getInfo().getRemoteUri().split(" ")[0].split("\"")[1];
    				}catch(Exception ex) {
    					ex.printStackTrace();
    				}
    				mSipIncomingListener.onCallIncoming(peer);
    			}
    			
    		} else if(current_call.GetDirection() == Direction.Outgoing) {

    			if (mSipOutgoingListener!=null) {
    				mSipOutgoingListener.onCallOutgoing(peer);
    			}
    		}
    	}
    }
    
    /**
     * Ring tone and vibration stop at once on the caller's thread. The SIP hangup is queued.
     */
    public boolean Hangup() {
    	
    	stopCallingSound();
		stopCallSound();
    	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HangupRunnable();
			}
		});
						
    	return true;
    }
    
    /**
     * Hangs up with 603 Decline. current_call is left for OnCallEnded or OnCallFailed to delete.
     */
    private boolean HangupRunnable() {
    	if(current_call!=null) {
    		CallOpParam prm = new CallOpParam();
    		prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
    		try {
    			if(!current_call.libIsThreadRegistered()) {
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
    
    public boolean AnswerCall(final boolean video_call) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AnswerCallRunnable(video_call);
			}
		});    	
    	return true;
    }
    
    /**
     * Answers with 200 OK. It returns true whether or not a call exists or the answer throws.
     */
    private boolean AnswerCallRunnable(boolean video_call) {
    	if(current_call != null) {
    		CallOpParam prm = new CallOpParam();
    		prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
    		try {
    			if(!current_call.libIsThreadRegistered()) {
    				current_call.libRegisterThread("call");
    			}
    			
    			current_call.answer(prm);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}    		
    		return true;
    	}
    	return true;
    }
    
    /**
     * Returns null unless InCalling holds.
     */
    public Direction GetCallDirection() {
    	if(InCalling()) {
    		return current_call.GetDirection();
    	}else {
    		return null;
    	}
    }

    /**
     * Needs both a call object and pjsua2 reporting that call as active. Every voice, video,
     * rotation and camera runnable checks this first.
     */
    public boolean InCalling() {
    	if(current_call != null && current_call.isActive()) {
    		return true;
    	}
    	return false;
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
     * Checks only that a call object exists, not that it is active, so video setup can happen
     * before the call connects.
     */
    private boolean SetupVideoChannelRunnable(int width, int height, int fps, int bitrate) {
    	if(current_call != null && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().SetupVideoChannel(width,height,fps,bitrate);
    		return true;
    	}
    	return false;
    }
        
    /**
     * Stores both renderers, then queues receiving and sending as two separate tasks, in that
     * order.
     */
    public boolean StartVideoChannel(final int camera_index, final int rotation, final SurfaceView local_renderer, final SurfaceView remote_renderer) {
    	local_renderer_ = local_renderer;
    	remote_renderer_ = remote_renderer;
    	StartVideoReceiving(remote_renderer_);
    	StartVideoSending(camera_index, rotation, local_renderer_);
    	return true;
    }    
    
    /**
     * Runs both start steps in one task, using the renderers stored by the public methods.
     */
    private boolean StartVideoChannelRunnable(int camera_index, int rotation) {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StartReceiving(remote_renderer_);
    		mMediaEngine.GetVideoEngine().StartSending(camera_index, rotation, local_renderer_);
    		return true;
    	}
    	return false;    	
    }
    
    /**
     * The renderer field is written on the caller's thread, and the task reads it only when it
     * runs. A later call made before then replaces the renderer that gets used.
     */
    public boolean StartVideoSending(final int camera_index, final int rotation, final SurfaceView local_renderer) {

		local_renderer_ = local_renderer;					    
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StartVideoSendingRunnable(camera_index, rotation);				
			}
		});
								
    	return true;
    }
    
    private boolean StartVideoSendingRunnable(final int camera_index, final int rotation){
    	if(InCalling() && mMediaEngine != null) {
	        mMediaEngine.GetVideoEngine().StartSending(camera_index, rotation, local_renderer_);
    	}
    	
    	return true;
    }
    
    public boolean StartVideoReceiving(final SurfaceView remote_renderer) {
    	remote_renderer_ = remote_renderer;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StartVideoReceivingRunnable();
			}
		});    	
    	
    	return true;
    }
    
    private boolean StartVideoReceivingRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StartReceiving(remote_renderer_);
    	}
    	return true;
    }
    
    public boolean StopVideoSending() {
    	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StopVideoSendingRunnable();
			}
		});
    	
    	return true;
    }
    
    private boolean StopVideoSendingRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StopSending();
    	}
    	return true;    	
    }
    
    public boolean StopVideoReceiving() {

		executor.execute(new Runnable() {
			@Override
			public void run() {
				StopVideoReceivingRunnable();
			}
		});
				
    	return true;
    }
    
    private boolean StopVideoReceivingRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StopReceiving();
    	}
    	return true;
    	
    }    
    
    /**
     * Queues receive and then send as two tasks. Each task returns false when no active call
     * exists, and that result is discarded.
     */
    public boolean StartVoiceChannel() {
    	StartVoiceReceiving();
    	StartVoiceSending();
    	
    	return true;
    }
    
    private boolean StartVoiceChannelRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StartReceiving();
    		mMediaEngine.GetVoiceEngine().StartSending();
    		return true;
    	}
    	return false;    	
    }
    
    public boolean StartVoiceReceiving() {
    	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StartVoiceReceivingRunnable();
			}
		});    	
    	
    	return true;
    }
    
    public boolean StartVoiceSending(){
    	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StartVoiceSendingRunnable();
			}
		});
    	
    	return true;
    }
    
    public boolean StopVoiceReceiving(){

		executor.execute(new Runnable() {
			@Override
			public void run() {
				StopVoiceReceivingRunnable();
			}
		});
				
    	return true;
    }
    
    public boolean StopVoiceSending(){

		executor.execute(new Runnable() {
			@Override
			public void run() {
				StopVoiceSendingRunnable();
			}
		});			
    	return true;
    }
    
    private boolean StartVoiceReceivingRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StartReceiving();
    		return true;
    	}
    	return false;    	
    }
    
    private boolean StartVoiceSendingRunnable(){
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StartSending();
    		return true;
    	}
    	return false;    	
    }
    
    private boolean StopVoiceReceivingRunnable(){
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StopReceiving();
    		return true;
    	}
    	return false;    	
    }
    
    private boolean StopVoiceSendingRunnable(){
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StopSending();
    		return true;
    	}
    	return false;    	
    } 
    
    /**
     * Stops sending before receiving, the reverse of StartVoiceChannel.
     */
    public boolean StopVoiceChannel() {
    	StopVoiceSending();
    	StopVoiceReceiving();
    	
    	return true;
    }
    
    private boolean StopVoiceChannelRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVoiceEngine().StopReceiving();
    		mMediaEngine.GetVoiceEngine().StopSending();
    		return true;
    	}
    	return false;    	
    }    
    
    /**
     * Stops sending before receiving.
     */
    public boolean StopVideoChannel() {
    	StopVideoSending();
    	StopVideoReceiving();
    	
    	return true;
    }
    
    private boolean StopVideoChannelRunnable() {
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StopReceiving();
    		mMediaEngine.GetVideoEngine().StopSending();
    		return true;
    	}
    	return false;    	
    }
    
    public boolean SetCameraOutputRotation(final int rotation) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				SetCameraOutputRotationRunnable(rotation);
			}
		});    	
    	return true;
    }
    
    private boolean SetCameraOutputRotationRunnable(int rotation) {    	
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().ChangeCaptureRotation(rotation);
    		return true;
    	}
    	return false;    	
    }
    
    public boolean SwapCamera(final int camera_index, final int rotation_new, final SurfaceView local_renderer) {

		executor.execute(new Runnable() {
			@Override
			public void run() {
				SwapCameraRunnable(camera_index, rotation_new, local_renderer);
			}
		});								
    	return true;
    }
    
    /**
     * Swaps by stopping capture and restarting it with the new camera. The given renderer is used
     * directly and is not stored in local_renderer_.
     */
    private boolean SwapCameraRunnable(int camera_index, int rotation_new, SurfaceView local_renderer) {
    	
    	if(InCalling() && mMediaEngine != null) {
    		mMediaEngine.GetVideoEngine().StopSending();
    		mMediaEngine.GetVideoEngine().StartSending(camera_index, rotation_new, local_renderer);
    		return true;
    	}
    	return false;    	
    }
    
    /**
     * The orientation found by the queued task is thrown away. Callers always receive 90.
     */
    public int GetCameraOrientation(final int cam_index) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				GetCameraOrientationRunnable(cam_index);
			}
		});    	
    	
    	return 90;
    }
    
    /**
     * Returns -1 when the media engine does not exist yet.
     */
    private int GetCameraOrientationRunnable(int cam_index) {    	
    	if(mMediaEngine != null) {
    		return mMediaEngine.GetVideoEngine().GetCameraOrientation(cam_index);
    	}
    	
    	return -1;
    }
    
    /**
     * Runs the stop on the calling thread rather than queueing it.
     */
    public void ResetVideoChannelRunnable() {
    	StopVideoChannelRunnable();
    	
    }    
    
    /**
     * Starting the service runs onCreate if needed and then onStart, which builds the stack and
     * refreshes registration.
     */
    public static void startService(Context ctx) {
        Intent intent = new Intent(ctx, PjSipService.class);
        ctx.startService(intent);
    }    

    /**
     * Only stores the values. The ICE and TURN settings take effect when
     * RegisterSipAccountRunnable next builds an account.
     */
    public void loadConfig(boolean useIce, String stun_server, String turn_server, String turn_user, String turn_password,
                           String video_codecs, String audio_codecs) {

        useIce_ = useIce;
        stun_server_ = stun_server;
        turn_server_ = turn_server;
        turn_user_ = turn_user;
        turn_password_ = turn_password;
        video_codecs_ = video_codecs;
    	audio_codecs_ = audio_codecs;
    }
    
    public void refreshRegistration() {    	
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			refreshRegistrationRunnable();
    		}
    	});
    }
    
    /**
     * Expects to run on the executor, as refreshRegistration arranges. A registered account just
     * re-sends its registration. Otherwise a full registration runs, but only if all three stored
     * credentials are non-empty.
     */
    public void refreshRegistrationRunnable() {
    	if(ep == null || current_account == null) {      					
    		return;
    	}
    	System.out.println("=====refreshRegistration=====1==:"+IsRegistered());
        if (IsRegistered()) {
    		System.out.println("=====refreshRegistration=====2");
    		try {
        		current_account.setRegistration(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		return;
    	}
    	if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sip_server)) {
    		RegisterSipAccountRunnable(phoneNumber, password, sip_server, transport_type_);
    	}
    }
    
    /**
     * Sends DTMF "*" in the active call, and does nothing if there is none.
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
    
    private boolean SendDtmfRunnable(String tone) {
    	
    	if(current_call != null && current_call.isActive()) {
    		try {
    			current_call.dialDtmf(tone);
 			} catch (final Exception e) {
 				e.printStackTrace();
			}
    		
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * The listener runs while current_call is still set. The call is deleted afterwards, which
     * frees the slot for new calls.
     */
    public void OnCallEnded(int status) {
    	
    	stopCallingSound();
    	stopCallSound();
    	
    	if(mSipCallDisconnectListener != null) mSipCallDisconnectListener.onCallDisConnect(status);
    	
    	if(current_call!=null) {
    		
    		current_call.delete();
    		current_call = null;
    	}   
    }
    
    public void OnCallFailed(int status) {
    	stopCallingSound();
		stopCallSound();
		
    	if(mSipCallDisconnectListener != null) mSipCallDisconnectListener.onCallDisConnect(status);
    	
    	if(current_call!=null) {
    		
    		current_call.delete();
    		current_call = null;
    	}
    }
    
    public void OnCallReceivedUpdateRequest(boolean has_video) {
    }
    /**
     * Retrieve current registration state
     * @return state defined in RegistrationState
     */
    static private RegistrationState reg_state = RegistrationState.None;
    public RegistrationState LastRegistrationState() {
        return reg_state;
    }
    
    /**
     * Retrieve current registration last error message
     * @return the last error that happened during registration
     */
    static private RegistrationErrorCode reg_error_code = RegistrationErrorCode.None;
    
    public RegistrationErrorCode LastRegistrationErrorCode() {
    	return reg_error_code;
    }
    
    public void OnRegistrationProgress(int acc_id) {
    	reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Progress;
        if(mSipRegisterListener != null) mSipRegisterListener.OnRegistrationProgress(acc_id);
    }
    
    /**
     * The listener is told before the state changes, so LastRegistrationState read inside that
     * callback still shows the previous state. OnRegisterationFailed updates the state first.
     */
    public void OnRegistrationSuccess(int acc_id) {
    	if(mSipRegisterListener != null) mSipRegisterListener.OnRegistrationSuccess(acc_id);
    	reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Sucess;
    }
    
    public void OnRegistrationCleared(int acc_id) {
        if(mSipRegisterListener != null) mSipRegisterListener.OnRegistrationCleared(acc_id);
        reg_error_code = RegistrationErrorCode.None;
        reg_state = RegistrationState.Cleared;
    }
    
    public void OnRegisterationFailed(int acc_id, int code, String reason) {
    	reg_error_code = new RegistrationErrorCode(reason, code);
        reg_state = RegistrationState.Failed;
        if(mSipRegisterListener != null) mSipRegisterListener.OnRegisterationFailed(acc_id, code, reason);    	
    }
    
    /**
     * While a call exists, the new one is answered with 486 Busy Here and its wrapper deleted.
     * Otherwise it becomes current_call and gets 180 Ringing, and OnNewCall tells the incoming
     * listener.
     */
    public void onIncomingCall(PjSipAccount mAccount, final int callId) {
    	if(current_call != null) {    		
    		// Already in a call: reject the new one as busy
    		PjSipCall busy_call = new PjSipCall(mAccount, callId);
    		try {
				CallOpParam prm = new CallOpParam();
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
				busy_call.answer(prm);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		busy_call.delete();
    	} else {
            
        	current_call = new PjSipCall(mAccount, callId);
        	
        	current_call.SetDirection(Direction.Incoming);
        	if (current_call!=null) {
        		CallOpParam prm = new CallOpParam();
        		prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
        		try {
        			current_call.answer(prm);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	
        	if(current_call != null) current_call.SetPjSipService(this);
        	OnNewCall();
    	}
    }
    
    /**
     * Sets the peer status to 200 and silences the tones. It queues registration of this service
     * as the video observer, then tells the connected listener, but only if a call object exists.
     */
    public void OnCallConnected(String peer_caller) {
    	SipApCallPeer scp = new SipApCallPeer();
    	
    	scp.callUri = peer_caller;
    	scp.status = 200;
        stopCallingSound();
		stopCallSound();
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(mMediaEngine != null) {
					mMediaEngine.GetVideoEngine().RegisterVideoStreamObserver(the_service_instance_);
				}				
			}
		});		

    	if (current_call!=null) {
    		if(mSipCallConnectedListener!=null) {
    			mSipCallConnectedListener.onCallConnected(current_call.getId(), scp);
    		}

    	}
    }
    
    public void onCallDtmf() {
    	
    }    
    private MediaPlayer waitMedia;
    /**
     * Does nothing while a wait tone is already held, so a second player is never created.
     */
    private void startCallingSound(boolean with_spk) {          

    	if (waitMedia != null) {
    		return;
    	}

    	waitMedia = UIUtils.phoneWaitSound(getApplicationContext());
    }
    
    private void stopCallingSound() {
    	if (waitMedia != null) {
    		waitMedia.stop();
    		waitMedia.release();
    		waitMedia = null;
    	}
    }
    
    private MediaPlayer mediaPlayer = null;    
    private Vibrator vib = null;
	private AudioManager audioManager;
	
	/**
	 * Only acts while no ring player is held. isRinging starts a new player, and isShock starts
	 * vibration.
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
     * Can be called when nothing is playing. Both mediaPlayer and vib end up null.
     */
    public void stopCallSound() {
    	if (mediaPlayer != null) {
    		if(mediaPlayer.isPlaying()) {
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
     * Fetches the AudioManager once and caches it. It runs on the caller's thread, not the
     * executor.
     */
    public boolean SetLoudspeakerStatus(final boolean speaker_on) {
    	if(audioManager == null) {
    		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    		audioManager.setSpeakerphoneOn(speaker_on);
    	}else {
    		audioManager.setSpeakerphoneOn(speaker_on);
    	}
    	return true;
    }
    
    public void MuteMic(final boolean mute_on) {
    	if(audioManager == null) {
    		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    		audioManager.setMicrophoneMute(mute_on);
    	}else {
    		audioManager.setMicrophoneMute(mute_on);
    	}    	
    }
    
    public void StartAudioManager() {
    }
    
    public void StopAudioManager() {    	
  	  Log.d(TAG, "stoping the audio manager...");
    }
    
    /**
     * One shared object that the observer callbacks update in place. GetVideoFrameInfo returns
     * this same instance, so readers see later updates.
     */
    VideoFrameInfo frame_info = new VideoFrameInfo();
    public VideoFrameInfo GetVideoFrameInfo() {
    	return frame_info;
    }

	@Override
	public void OnIncomingRate(int video_channel, int framerate, int bitrate) {
		// The bitrate is logged divided by 1024, so 524288 appears as 512. The stored value stays
		// unscaled.
		Debug.i(TAG,"PjSipService::OnIncomingRate(framerate="+framerate+",bitrate="+bitrate/1024+")");
		frame_info.rx_bitrate = bitrate;
		frame_info.rx_framerate = framerate;
	}

	@Override
	public void OnOutgoingRate(int video_channel, int framerate, int bitrate) {
			Debug.i(TAG,"PjSipService::OnOutgoingRate(framerate="+framerate+",bitrate="+bitrate/1024+")");
			frame_info.tx_bitrate = bitrate;
			frame_info.tx_framerate = framerate;
	}

	@Override
	public void OnVideoFrameSizeChanged(int video_channel, int width, int height) {
		Debug.i(TAG,"PhoneService::OnVideoFrameSizeChanged(video_channel="+video_channel+",width="+width+",height="+height+")");
		frame_info.rx_video_width = width;
		frame_info.rx_video_height = height;
	}
	
	/**
	 * Queued like other media calls. mMediaEngine exists only after sipStart has finished.
	 */
	public void SetHwEncoderAcceleration() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				mMediaEngine.GetVideoEngine().SetVideoCodecHwEncoderAcceleration(1);
			}
		});
	}
	
	public void SetHwDecoderAcceleration() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				mMediaEngine.GetVideoEngine().SetVideoCodecHwDecoderAcceleration(1);				
			}
		});
	}
	
    RemoteViews remoteViews;
    PendingIntent contentIntent;
    private NetWorkBroadCast mNetWorkBroadCast;
    
    /**
     * Registered in onCreate for connectivity changes. When the network comes up with an endpoint
     * present, it re-enables the existing account or registers again from stored credentials. When
     * the network goes down, or an exception occurs, it withdraws registration.
     */
    class NetWorkBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	Debug.d(TAG, "网络状态改变");
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            try {
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    Debug.d(TAG, "网络状态[UP]!");
                    if (ep != null) {
                        if (current_account != null) {
                            SetRegisterSipAccountTrue();
                        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sip_server)) {
                            RegisterSipAccount(phoneNumber, password, sip_server,
                                    transport_type_);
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
    
    private boolean mIsIOSPush = false;

}
