/*
 * Plays a monitor stream in an ijkplayer PlayerView, filling in the player hooks of the base
 * playback screen. The player is a subclass that replays the stream by itself, up to a set count,
 * after it is interrupted. Landscape hides the toolbar, and a back press then leaves full screen
 * first. Playback holds audio focus, and it also holds a screen wake lock if one was created.
 */
package cn.aldevia.park.modules.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

import com.dou361.ijkplayer.listener.OnPlayerStatusChangedListener;
import com.dou361.ijkplayer.widget.PlayerView;

public class IJKVideoPalyActivity extends AbsPlayVideoActivity {

	@BindView(R.id.top_toolbar)
	CustomerToolBar toolBar;
	private PlayerView player;
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void initMediaPlayer() {
		// Three automatic replays are allowed after stream interruptions; the hide calls switch
		// off the player's built-in bars, menu and buttons.
		player = new OrientationPlayerView(this)
				.setRetryTimesOnStreamInterrupt(3)
				.setProcessDurationOrientation(0)
				.setScaleType(2)
				.forbidTouch(false)
				.hideSteam(true)
				.hideBottomBarPlay(true)
				.hideHideTopBar(true)
				.hideMenu(true)
				.hideRotation(true)
				.hideCenterPlayer(true);
	}

	@Override
	protected void releaseMediaPlayer() {
		if (player != null) {
			player.onDestroy();
		}
	}

	@Override
	protected void playVideo(@NonNull String url) {
		if (player != null) {
			player.onResume();
		}
		// Playback takes audio focus. stopPlayVideo gives it up again.
		muteAudioFocus(this, true);
		// The wake lock exists only after holdingScreenLight has created it; until then this step
		// is skipped.
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		player.setPlaySource(url);
		player.startPlay();

	}

	@Override
	protected void stopPlayVideo() {
		if (player != null) {
			player.onPause();
		}
		muteAudioFocus(this, false);
	}

	@Nullable
	@Override
	protected TextView getReloadView() {
		// Returns no reload view, so the base class runs no countdown for this screen.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_ijkplayer;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (toolBar != null) {
			// The toolbar is hidden in landscape, and onBackPressed reads that state to tell that
			// the player is in full screen.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				toolBar.setVisibility(View.GONE);
			} else {
				toolBar.setVisibility(View.VISIBLE);
			}
		}
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// The player may consume back itself. If it does not, a gone toolbar means landscape full
		// screen, so back toggles out of it instead of closing the activity.
		if (player == null || !player.onBackPressed()) {
			if (toolBar != null
					&& toolBar.getVisibility() == View.GONE
					&& player != null) {
				player.toggleFullScreen();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void holdingScreenLight() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright while held, tagged with the package name; once this lock exists,
		// playVideo acquires it again on each play.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getPackageName() + "liveTAG");
		wakeLock.acquire();
	}

	private static class OrientationPlayerView extends PlayerView {
		private int targetRetryTimes;
		private int retryTimes;

		public OrientationPlayerView(Activity activity) {
			super(activity);
			init();
		}

		public OrientationPlayerView(Activity activity, View view) {
			super(activity, view);
			init();
		}

		@Override
		public PlayerView toggleProcessDurationOrientation() {
			// Chooses setting 0 in portrait and 1 in any other orientation.
			return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0 : 1);
		}

		//Stream interrupt retry times
		public OrientationPlayerView setRetryTimesOnStreamInterrupt(int times) {
			this.targetRetryTimes = times;
			return this;
		}

		/**
		 * Counts replays through status changes: status 334 resets the counter, and each
		 * interruption reported as -10000 triggers a replay while the counter is below the target.
		 */
		private void init() {
			setPlayerStatusChangedListener(new OnPlayerStatusChangedListener() {
				@Override
				public String interruptPlayerStatusChanged(int ijkPlayerStatus, int playerStatus, String defaultStatus) {
					if (playerStatus == 334) {
						retryTimes = 0;
						LogUtil.e("player status", "reset retryTimes to 0");
					} else if (ijkPlayerStatus == -10000 /*Stream interruption*/) {
						if (retryTimes < targetRetryTimes) {
							//stream interruption, try to invoke replay method, remember set false
							retryTimes++;
							hideLoading(false);
							replay();
							LogUtil.e("player status", "try replay live stream with times=" + retryTimes);
							// A retried interruption returns null instead of defaultStatus. With a
							// target of 3, a fourth interruption with no reset in between passes
							// the default status through.
							return null;
						}
					}
					return defaultStatus;
				}

			});
		}
	}

	/**
	 * Switches navigation-bar visibility by the height gap between the view and its root view.
	 */
	private static class HideNavigatorFullScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		View rootView;

		HideNavigatorFullScreenLayoutListener(@NonNull View view) {
			this.rootView = view;
		}

		@Override
		public void onGlobalLayout() {
			int contentHeight = rootView.getHeight();
			int rootHeight = rootView.getRootView().getHeight();
			int diff = rootHeight - contentHeight;
			// Example: a root of 1920 px and a view of 1794 px give a gap of 126, which is over
			// 100, so the bar is made visible; a gap of 100 or less hides it.
			if (diff > 100) {
				// navigator bar shows
				rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				// navigator bar hidden
				rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}
}
