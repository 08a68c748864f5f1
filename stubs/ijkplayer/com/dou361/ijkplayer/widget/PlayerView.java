/*
 * Stand-in for the locally modified dou361 ijkplayer library (com.dou361.ijkplayer), which no
 * public registry serves in this form and which needs the native ijk decoders. This is a plain
 * renderer stand-in: it is handed the stream URL, keeps the player state (source, playing,
 * paused, full screen, the option flags) and reports status changes to the listener; it decodes
 * and draws no video.
 */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.dou361.ijkplayer.listener.OnPlayerStatusChangedListener;

/**
 * A video player bound to an activity (or to a view of it). Option setters return the player so
 * they can be chained.
 */
public class PlayerView {

    /** ijk status: the stream was interrupted. */
    public static final int IJK_STATUS_STREAM_INTERRUPT = -10000;
    /** player status: idle, preparing, playing, paused, completed, error. */
    public static final int STATUS_IDLE = 330;
    public static final int STATUS_PREPARING = 331;
    public static final int STATUS_PAUSE = 332;
    public static final int STATUS_COMPLETED = 333;
    public static final int STATUS_PLAYING = 334;
    public static final int STATUS_ERROR = 336;

    protected final Activity mActivity;
    protected final View mRootView;

    private OnPlayerStatusChangedListener mStatusListener;
    private String mPlaySource;
    private int mStatus = STATUS_IDLE;
    private String mStatusText;
    private boolean mPaused;
    private boolean mFullScreen;
    private boolean mLoadingShown;
    private int mProcessDurationOrientation;
    private int mScaleType;
    private boolean mForbidTouch;
    private boolean mHideSteam;
    private boolean mHideBottomBarPlay;
    private boolean mHideTopBar;
    private boolean mHideMenu;
    private boolean mHideRotation;
    private boolean mHideCenterPlayer;

    public PlayerView(Activity activity) {
        this(activity, activity.getWindow() != null ? activity.getWindow().getDecorView() : null);
    }

    public PlayerView(Activity activity, View rootView) {
        this.mActivity = activity;
        this.mRootView = rootView;
    }

    public PlayerView setPlayerStatusChangedListener(OnPlayerStatusChangedListener listener) {
        this.mStatusListener = listener;
        return this;
    }

    public PlayerView setProcessDurationOrientation(int orientation) {
        this.mProcessDurationOrientation = orientation;
        return this;
    }

    public PlayerView toggleProcessDurationOrientation() {
        return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0 : 1);
    }

    public PlayerView setScaleType(int scaleType) {
        this.mScaleType = scaleType;
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        this.mForbidTouch = forbid;
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        this.mHideSteam = hide;
        return this;
    }

    public PlayerView hideBottomBarPlay(boolean hide) {
        this.mHideBottomBarPlay = hide;
        return this;
    }

    public PlayerView hideHideTopBar(boolean hide) {
        this.mHideTopBar = hide;
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        this.mHideMenu = hide;
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        this.mHideRotation = hide;
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        this.mHideCenterPlayer = hide;
        return this;
    }

    public PlayerView hideLoading(boolean hide) {
        this.mLoadingShown = !hide;
        return this;
    }

    public PlayerView setPlaySource(String url) {
        this.mPlaySource = url;
        return this;
    }

    public PlayerView startPlay() {
        if (mPlaySource == null || mPlaySource.isEmpty()) {
            changeStatus(0, STATUS_ERROR, "no play source");
            return this;
        }
        mPaused = false;
        changeStatus(0, STATUS_PREPARING, "preparing");
        changeStatus(0, STATUS_PLAYING, "playing");
        return this;
    }

    /** Plays the current source again from the start. */
    public PlayerView replay() {
        return startPlay();
    }

    public PlayerView onResume() {
        if (mPaused && mPlaySource != null) {
            mPaused = false;
            changeStatus(0, STATUS_PLAYING, "playing");
        }
        return this;
    }

    public PlayerView onPause() {
        if (mStatus == STATUS_PLAYING) {
            mPaused = true;
            changeStatus(0, STATUS_PAUSE, "paused");
        }
        return this;
    }

    public void onDestroy() {
        mPaused = false;
        changeStatus(0, STATUS_IDLE, "idle");
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        mFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        return this;
    }

    /**
     * Leaves full screen when in it (and consumes the press); otherwise lets the activity handle
     * the press.
     */
    public boolean onBackPressed() {
        if (mFullScreen) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    public PlayerView toggleFullScreen() {
        mFullScreen = !mFullScreen;
        if (mActivity != null) {
            mActivity.setRequestedOrientation(mFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return this;
    }

    public int getScreenOrientation() {
        if (mActivity == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        int orientation = mActivity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Reports a status change (for example a stream interruption, ijk status -10000) to the
     * listener, which may swallow it.
     */
    public void notifyPlayerStatus(int ijkPlayerStatus, int playerStatus, String defaultStatus) {
        changeStatus(ijkPlayerStatus, playerStatus, defaultStatus);
    }

    private void changeStatus(int ijkPlayerStatus, int playerStatus, String defaultStatus) {
        mStatus = playerStatus;
        String text = defaultStatus;
        if (mStatusListener != null) {
            text = mStatusListener.interruptPlayerStatusChanged(ijkPlayerStatus, playerStatus, defaultStatus);
        }
        if (text != null) {
            mStatusText = text;
        }
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public boolean isPlaying() {
        return mStatus == STATUS_PLAYING && !mPaused;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }
}
