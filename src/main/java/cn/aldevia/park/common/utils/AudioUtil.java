/*
 * Routes call audio between a Bluetooth headset, the loudspeaker and a wired headset. When the
 * single instance is created, it registers a receiver for headset connection changes, and that
 * receiver re-runs resetAudioManager one second after each change. With a headset connected,
 * setSpeakerphoneOn switches between headset and speaker; otherwise it only toggles the speaker.
 * Each routing step fetches the AudioManager again from the application context and stores it in
 * the shared field.
 */
package cn.aldevia.park.common.utils;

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

import cn.aldevia.park.MyApp;

public class AudioUtil {

    /**
     * Bound to the main looper, so the delayed reset posted by the receiver runs on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioManager mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    private static class Holder {
        private static final AudioUtil sInstance = new AudioUtil();
    }

    public static AudioUtil getInstance() {
        return Holder.sInstance;
    }

    /**
     * Creating the single instance registers the receiver, so headset tracking starts only once
     * getInstance is first called.
     */
    private AudioUtil() {
        registerBluetoothBroadCast();
    }

    /**
     * 切换音频输出，蓝牙耳机或者扬声器
     * @param isSpeakerphoneOn 是否使用扬声器
     */
    public void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        // With a headset connected, choosing the speaker tears down the SCO link and declining the
        // speaker brings it back; without a headset, only the speakerphone flag changes.
        if(isBlueToothEarPhoneConnected()) {
            //此时正在连接蓝牙耳机
            if(isSpeakerphoneOn) {
                closeBlueToothEarPhone();
            } else {
                openBlueToothEarPhone();
            }
        } else {
            mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        }
    }

    /**
     * 重置音频选择，正常链接的耳机或者扬声器
     */
    public void resetAudioManager() {

        mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        Log.d("zbj", "resetAudioManager before: mAudioManager.isBluetoothScoOn() = " + mAudioManager.isBluetoothScoOn());
        Log.d("zbj", "resetAudioManager before: mAudioManager.isBluetoothA2dpOn() = " + mAudioManager.isBluetoothA2dpOn());

        // A connected headset is routed through SCO. Otherwise SCO is dropped, the speaker's state
        // is chosen by whether a wired headset is plugged in, and ringtone mode is set.
        if(isBlueToothEarPhoneConnected()) {
            //此时连接了蓝牙耳机，需要选择蓝牙耳机模式
            openBlueToothEarPhone();
            mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        } else {
            //此时没有连接蓝牙耳机，未插有线耳机时使用扬声器
            closeBlueToothEarPhone();
            mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Overrides the speaker-on set by closeBlueToothEarPhone: with a wired headset plugged
            // in, the speaker is switched back off.
            mAudioManager.setSpeakerphoneOn(!mAudioManager.isWiredHeadsetOn());
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);
        }
        mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        Log.d("zbj", "resetAudioManager after: mAudioManager.isBluetoothScoOn() = " + mAudioManager.isBluetoothScoOn());
        Log.d("zbj", "resetAudioManager after: mAudioManager.isBluetoothA2dpOn() = " + mAudioManager.isBluetoothA2dpOn());
    }

    /**
     * 是否连接蓝牙耳机
     * @return
     */
    private boolean isBlueToothEarPhoneConnected() {
        // Only the headset profile is checked, so a device connected through any other profile
        // counts as not connected.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null
                && BluetoothAdapter.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                ) {
            Log.d("zbj", "isBlueToothEarPhoneConnected: true");
            return true;
        } else {
            Log.d("zbj", "isBlueToothEarPhoneConnected: false");
            return false;
        }
    }

    /**
     * 注册蓝牙链接广播
     */
    private void registerBluetoothBroadCast() {
        MyApp.getInstance().getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 蓝牙连接监听
                if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)){
                    // Reads the headset profile state afresh from the default adapter instead of
                    // from the intent; either outcome only logs.
                    int connectState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET);
                    if(BluetoothProfile.STATE_DISCONNECTED == connectState) {
                        Log.d("zbj", "onReceive: 蓝牙耳机断开");
                    } else {
                        Log.d("zbj", "onReceive: 蓝牙耳机连接");
                    }
                    // Waits 1000 ms before re-routing. Each broadcast posts its own reset, so
                    // several quick changes lead to several resets.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetAudioManager();
                        }
                    }, 1000);
                }
            }
        }, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    private void openBlueToothEarPhone() {
        mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Starts the SCO link, marks SCO and A2DP on and turns the speaker off;
        // closeBlueToothEarPhone reverses each of these steps.
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.setBluetoothA2dpOn(true);
        mAudioManager.setSpeakerphoneOn(false);
    }

    private void closeBlueToothEarPhone() {
        mAudioManager = (AudioManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setBluetoothA2dpOn(false);
        mAudioManager.setSpeakerphoneOn(true);
    }
}
