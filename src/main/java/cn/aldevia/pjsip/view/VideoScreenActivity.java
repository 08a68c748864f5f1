/*
 * Reads the call details from the launching intent and closes at once if PjSipService has no call
 * in progress. Otherwise it shows a VideoWaitFragment and listens for SIP connect and disconnect
 * events. A connect event switches that fragment to video, a disconnect event closes the activity,
 * and onDestroy removes the listeners only if onCreate registered them.
 */
package cn.aldevia.pjsip.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.aldevia.pjsip.R;
import cn.aldevia.pjsip.service.PjSipService;

import com.garvitor.sipsdk.SipApCallPeer;
import com.garvitor.sipsdk.SipCallConnectedListener;
import com.garvitor.sipsdk.SipCallDisConnectListener;

/**
 * 门口机来电页面：先显示来电等待界面（响铃、接听、挂断），接通后切换到视频通话界面，通话结束后关闭
 */
public class VideoScreenActivity extends AppCompatActivity implements SipCallConnectedListener, SipCallDisConnectListener {
    /**
     * Extras put by PjSipApplication when a call comes in.
     */
    public static final String EXTRA_PHONE_STATE = "PHONESTATE";
    public static final String EXTRA_ACTION_FROM_SERVICE = "ACTION_FROM_SERVICE";
    public static final String EXTRA_PHONE_NUMBER = "PHONNUMBER";

    private VideoWaitFragment mVideoWaitFragment;
    private int mPhoneState;
    private int mActionFrom;
    private String mPhoneNumber;
    /**
     * Becomes true only after onCreate has registered the listeners, so onDestroy does not clear
     * listeners this activity never set.
     */
    private boolean mListening;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 来电时点亮屏幕并显示在锁屏之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video_screen);

        // Missing extras default to 0 and null; a null or empty number is shown with the
        // unknown-caller string.
        mPhoneState = getIntent().getIntExtra(EXTRA_PHONE_STATE, 0);
        mActionFrom = getIntent().getIntExtra(EXTRA_ACTION_FROM_SERVICE, 0);
        mPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);

        // 通话已结束（或服务未运行）时没有可接听的来电
        if (!PjSipService.isready() || !PjSipService.instance().InCalling()) {
            // Returning right after finish() skips listener registration, so mListening stays
            // false.
            finish();
            return;
        }
        TextView tvCaller = findViewById(R.id.tv_video_caller);
        tvCaller.setText(getString(R.string.pjsip_caller_format,
                TextUtils.isEmpty(mPhoneNumber) ? getString(R.string.pjsip_caller_unknown) : mPhoneNumber));

        PjSipService.instance().setSipCallConnectedListener(this);
        PjSipService.instance().setSipCallDisConnectListener(this);
        mListening = true;

        // After a configuration change the restored fragment is reused instead of adding a second
        // one; if the container holds some other fragment type, mVideoWaitFragment stays null and
        // connect events are ignored.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.layout_fl);
        if (current instanceof VideoWaitFragment) {
            mVideoWaitFragment = (VideoWaitFragment) current;
        } else if (current == null) {
            mVideoWaitFragment = new VideoWaitFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_PHONE_STATE, mPhoneState);
            args.putString(EXTRA_PHONE_NUMBER, mPhoneNumber);
            mVideoWaitFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fl, mVideoWaitFragment)
                    .commit();
        }
    }

    /**
     * 接通（门口机收到接听应答）后切换到视频通话界面。回调来自SIP线程
     */
    @Override
    public void onCallConnected(int call_id, SipApCallPeer peer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches only once, and only while the activity is open and the fragment is
                // attached; a call that is already in video is left alone.
                if (!isFinishing() && mVideoWaitFragment != null && mVideoWaitFragment.isAdded()
                        && !mVideoWaitFragment.inVideoTalking()) {
                    mVideoWaitFragment.stopMediaPlayer();
                    mVideoWaitFragment.startVideoCallScreen();
                }
            }
        });
    }

    /**
     * 任一方挂断、对方取消或呼叫失败时关闭页面。回调来自SIP线程
     */
    @Override
    public void onCallDisConnect(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against finishing twice when several disconnect events arrive.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Checks isready() before calling instance(), as onCreate does.
        if (mListening && PjSipService.isready()) {
            PjSipService.instance().setSipCallConnectedListener(null);
            PjSipService.instance().setSipCallDisConnectListener(null);
        }
        super.onDestroy();
    }
}
