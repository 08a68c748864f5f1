/*
 * Chooses where call audio plays, whether loudspeaker, earpiece, wired headset or a Bluetooth
 * headset, through the system AudioManager. The single shared instance is built on the first
 * getInstance call and registers for Bluetooth headset connection broadcasts. Each broadcast
 * schedules resetAudioManager one second later on the main thread. That method routes to the
 * headset over SCO when it is connected, and otherwise to the speaker or a wired headset.
 * setSpeakerphoneOn is the toggle the UI calls, and it uses the same open and close helpers.
 */
package cn.aldevia.pjsip.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.aldevia.pjsip.PjSipApplication;
import cn.aldevia.pjsip.service.PjSipService;

public class AudioUtil {

    /**
     * Bound to the main looper, so the delayed reroute posted from the receiver always runs on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AudioManager mAudioManager;

    /**
     * Runs once, while Holder's class is initialized. It registers against the application
     * context, so the receiver is tied to the process rather than to any Activity.
     */
    private AudioUtil() {
        mContext = PjSipApplication.getInstance(PjSipApplication.class).getApplication().getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        registerBluetoothBroadCast();
    }

    /**
     * The JVM initializes Holder only on its first use, so concurrent first calls still share one
     * instance.
     */
    public static AudioUtil getInstance() {
        return Holder.sInstance;
    }

    /**
     * With a Bluetooth headset connected, true sends sound to the loudspeaker and false sends it
     * back to the headset. Without one, it only flips the loudspeaker, so false means the earpiece
     * or a wired headset.
     */
    public void setSpeakerphoneOn(boolean on) {
        if (isBlueToothEarPhoneConnected()) {
            if (on) { //等于true，说明要开启免提，那么关闭蓝牙耳机
                closeBlueToothEarPhone();
            } else { //等于false，说明要开启听筒，那么开启蓝牙耳机
                openBlueToothEarPhone();
            }
        } else {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    public void resetAudioManager() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d("zbj", "resetAudioManager before: mAudioManager.isBluetoothScoOn() = " + mAudioManager.isBluetoothScoOn());
        Log.d("zbj", "resetAudioManager before: mAudioManager.isBluetoothA2dpOn() = " + mAudioManager.isBluetoothA2dpOn());

        if (isBlueToothEarPhoneConnected()) {
            openBlueToothEarPhone();
            mAudioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        } else {
            closeBlueToothEarPhone();
            // 关闭蓝牙才设置这些参数
            mAudioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // closeBlueToothEarPhone has just forced the speaker on; this turns it off again when
            // a wired headset is plugged in, so sound goes to that headset.
            mAudioManager.setSpeakerphoneOn(!mAudioManager.isWiredHeadsetOn());
            // Mid-call (e.g. a headset plugged in or out) the call keeps communication mode.
            mAudioManager.setMode(PjSipService.isready() && PjSipService.instance().InCalling()
                    ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_RINGTONE);
        }
        mAudioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d("zbj", "resetAudioManager after: mAudioManager.isBluetoothScoOn() = " + mAudioManager.isBluetoothScoOn());
        Log.d("zbj", "resetAudioManager after: mAudioManager.isBluetoothA2dpOn() = " + mAudioManager.isBluetoothA2dpOn());
    }

    /**
     * Checks only the HEADSET profile, so a device connected for media alone reads as not
     * connected. A device without Bluetooth has a null adapter and also gets false.
     */
    private boolean isBlueToothEarPhoneConnected(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            Log.d("zbj", "isBlueToothEarPhoneConnected: true");
            return true;
        }
        Log.d("zbj", "isBlueToothEarPhoneConnected: false");
        return false;
    }

    private void registerBluetoothBroadCast() {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.d("zbj", "onReceive: 蓝牙耳机断开");

                    } else {
                        Log.d("zbj", "onReceive: 蓝牙耳机连接");

                    }
                    // 延迟重新设置音频路由
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every broadcast posts its own reset, so several changes within a
                            // second cause several resets, and each one reads the state current
                            // when it runs.
                            resetAudioManager();
                        }
                    }, 1000);
                }
            }
        }, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    private void openBlueToothEarPhone() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);//蓝牙录音
        mAudioManager.setBluetoothA2dpOn(true); //蓝牙播放
        mAudioManager.setSpeakerphoneOn(false);
    }

    /**
     * Ends with the speaker on, so any caller that wants a different route must set it afterwards,
     * as resetAudioManager does.
     */
    private void closeBlueToothEarPhone() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setBluetoothA2dpOn(false);
        mAudioManager.setSpeakerphoneOn(true);
    }

    private static class Holder {
        private static final AudioUtil sInstance = new AudioUtil();
    }
}
