/*
 * Runs the screen of an active video call. When the view is initialized, it starts a 60-second
 * countdown in a Chronometer. On API 24 and above this uses the Chronometer's own count-down mode;
 * below that, a CountDownTimer writes the text. It wires the hang-up, unlock and speaker buttons
 * to PjSipService and AudioUtil. It then adds a remote-video SurfaceView, sets up and starts the
 * video channel, and then starts the voice channel. getCameraOrientation combines the camera
 * sensor angle with the display rotation. onDestroy stops the video channel and the countdown.
 */
package cn.aldevia.pjsip.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.pjsip.R;
import cn.aldevia.pjsip.service.PjSipService;
import cn.aldevia.pjsip.utils.AudioUtil;
import cn.aldevia.sdk.common.StringUtil;

import com.garvitor.util.UIUtils;

import org.webrtc.videoengine.ViERenderer;

public class VideoTalkFragment extends BaseFragment {
    /**
     * 60 000 ms, the starting value for both countdown paths.
     */
    private static final int COUNT_DOWN_TIME = 60 * 1000;
    private FrameLayout videoView;
    private SurfaceView remoteRender;
    private DisplayMetrics dm;
    /**
     * Overwritten in init. True selects camera index 1 both for the orientation lookup and for
     * StartVideoChannel.
     */
    private boolean usingFrontCamera = true;
    private ImageView mHangup;
    private ImageView mUnlock;
    private ImageView mSpeaker;
    private Chronometer mChronometerTalk;
    private CountDownTimer mCountDownTimer;

    int currentOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    int currentCameraOrientation = 0;
    public Handler mHandler = null;
    private boolean hidden = false;
    /**
     * Starts true, so the first icon is icon_pa_no_nor. It records only the button's last choice;
     * routing changes made inside AudioUtil do not update it.
     */
    private boolean isSpeaker = true;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        init(view);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_talk;
    }

    private void init(View view) {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The no-argument Handler binds to the looper of the thread running init.
        mHandler = new Handler();

        // With exactly one camera, the video channel is started on index 0 whatever
        // usingFrontCamera says.
        int conut = UIUtils.getNumberOfCameras();
        usingFrontCamera = UIUtils.checkCameraAndChoiceBetter();

        mChronometerTalk = (Chronometer) view.findViewById(R.id.chronometer_talk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("zbj", "init: Chronometer");
            // In count-down mode the Chronometer shows the time left until its base, so a base 60
            // s ahead makes it start at 01:00 and count down.
            mChronometerTalk.setBase(SystemClock.elapsedRealtime() + COUNT_DOWN_TIME);
            mChronometerTalk.setCountDown(true);
            mChronometerTalk.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Compares the displayed text, so the stop depends on the Chronometer's
                    // default MM:SS format producing exactly "00:00".
                    if (StringUtil.equals(chronometer.getText().toString(), "00:00")) {
                        chronometer.stop();
                    }
                }
            });
            mChronometerTalk.start();
        } else {
            Log.d("zbj", "init: CountDownTimer");
            // Fallback below API 24: ticks every 1000 ms and writes the remaining milliseconds
            // through DateUtil. onFinish does nothing, so the last tick's text stays on screen.
            mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mChronometerTalk.setText(DateUtil.getStringByFormat(millisUntilFinished, DateUtil.dateFormatMS));
                }

                @Override
                public void onFinish() {
                }
            };
            mCountDownTimer.start();
        }

        mHangup = (ImageView) view.findViewById(R.id.iv_hand_up);
        mHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity destroys this fragment, and onDestroy then stops the
                // video channel.
                PjSipService.instance().Hangup();
                getActivity().finish();
            }
        });

        mUnlock = (ImageView) view.findViewById(R.id.iv_open_door);
        mUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PjSipService.instance().unlock();
            }
        });

        mSpeaker = (ImageView) view.findViewById(R.id.iv_connect_type);
        Drawable drawable = getResources().getDrawable(isSpeaker ? R.drawable.icon_pa_no_nor : R.drawable.icon_pa_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    //设置边界
        mSpeaker.setImageDrawable(drawable);
        mSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false to AudioUtil selects the earpiece, or the Bluetooth headset when
                // one is connected.
                if (isSpeaker) {
                    AudioUtil.getInstance().setSpeakerphoneOn(false);
                    isSpeaker = false;
                    showTipMsg("已切换到语音通话，请用听筒接听");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_pa_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    //设置边界
                    mSpeaker.setImageDrawable(drawable);
                } else {
                    AudioUtil.getInstance().setSpeakerphoneOn(true);
                    isSpeaker = true;
                    showTipMsg("已打开免提");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_pa_no_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    //设置边界
                    mSpeaker.setImageDrawable(drawable);
                }
            }
        });

        videoView = (FrameLayout) view.findViewById(R.id.fl_container);
        // remote render - incoming video
        remoteRender = ViERenderer.CreateRenderer(getActivity(), true);
        // The height is 3/5 of the screen width in integer math. For example, 1080 px wide gives
        // 1080 * 3 / 5 = 648 px tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 3 / 5);
        remoteRender.setLayoutParams(layoutParams);
        videoView.addView(remoteRender);

        int cameraOrientation = PjSipService.instance().GetCameraOrientation(usingFrontCamera ? 1 : 0);
        //Setup video
        PjSipService.instance().SetupVideoChannel(320, 240, 15, 256);
        //start video

        if (conut == 1) {
            // The single-camera path passes the display-adjusted angle, while the multi-camera
            // path below passes the raw sensor angle.
            PjSipService.instance().StartVideoChannel(0, getCameraOrientation(cameraOrientation), null, remoteRender);
        } else {
            PjSipService.instance().StartVideoChannel(usingFrontCamera ? 1 : 0, cameraOrientation, null, remoteRender);
        }

        // Both paths then get the same display-adjusted output rotation.
        PjSipService.instance().SetCameraOutputRotation(getCameraOrientation(cameraOrientation));

        //Start voice
        PjSipService.instance().StartVoiceChannel();
    }

    public void stopVideoChannel() {
        PjSipService.instance().StopVideoChannel();
    }

    @Override
    public void onDestroy() {
        // The video channel is stopped first. The timer exists only on the pre-API-24 path, hence
        // the null check.
        stopVideoChannel();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mChronometerTalk.stop();
        super.onDestroy();
    }

    /**
     * Maps the display rotation to degrees, then adds it for sensor angles above 180 and subtracts
     * it otherwise, wrapping into 0..359. For example, sensor 270 with display 90 gives
     * (270+90)%360 = 0. Sensor 90 with display 270 gives (90-270+360)%360 = 180. A rotation
     * outside the four cases leaves degrees at 0.
     */
    public int getCameraOrientation(int cameraOrientation) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displatyRotation = display.getRotation();
        int degrees = 0;
        switch (displatyRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (cameraOrientation > 180) {
            result = (cameraOrientation + degrees) % 360;
        } else {
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Repeats the rotation step from init, so it can be called again after the display turns.
     */
    public void SetupCameraRotation() {
        int cameraOrientation = PjSipService.instance().GetCameraOrientation(usingFrontCamera ? 1 : 0);
        PjSipService.instance().SetCameraOutputRotation(getCameraOrientation(cameraOrientation));
    }

    public void setVideoRenderViewOrientation(int orientation) {
        hidden = false;
        mHangup.setVisibility(View.VISIBLE);
    }

}
