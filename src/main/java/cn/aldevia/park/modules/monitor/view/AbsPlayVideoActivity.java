/*
 * Base screen for monitor video playback. It reads a device id and a source flag from the
 * launching intent and picks an access token by source. It then asks a VideoPlayContract presenter
 * for a play path, which comes back through startPlay and goes to the subclass's player hooks.
 * Each resume fetches the path again and restarts a countdown on the optional reload view.
 */
package cn.aldevia.park.modules.monitor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.park.modules.monitor.contract.VideoPlayContract;
import cn.aldevia.park.modules.monitor.presenter.VideoPlayPresenterImpl;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class AbsPlayVideoActivity extends BaseActivity implements VideoPlayContract.View {

	public static final int FROM_RES_BAND_MONITOR    = 1;//异源监控
	public static final int FROM_RES_PUBLIC_MONITOR = 2;//公共监控

	public static final String FROM_RESOURCE = "fromRes";
	public static final String DEVICE_ID = "deviceId";

	private VideoPlayContract.Presenter mPlayPresenter;

	private String  mToken;
	private int     mDeviceId;
	private boolean mIsSpecialToken;

	private TextView   mTvReloadView;
	private Disposable mDisposable;

	/**
	 * Callers pass the concrete subclass, so the same extras, read back in initView, work for any
	 * player implementation.
	 */
	public static Intent buildIntent(Context context, int deviceId, int fromResource, Class<? extends AbsPlayVideoActivity> actClazz) {
		Intent intent = new Intent(context, actClazz);
		intent.putExtra(DEVICE_ID, deviceId);
		intent.putExtra(FROM_RESOURCE, fromResource);
		return intent;
	}
	@TargetApi(8)
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		boolean bool = false;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (bMute) {
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				bool = true;
			}
		} else {
			int result = am.abandonAudioFocus(null);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				bool = true;
			}
		}
		return bool;
	}


	@Override
	public void initView() {
		if (getIntent() == null) {
			return;
		}
		// A missing source extra defaults to 0, which takes the SDK user token just like the
		// public source does; a missing device id becomes 0.
		int fromRes = getIntent().getIntExtra(FROM_RESOURCE, 0);
		mDeviceId = getIntent().getIntExtra(DEVICE_ID, 0);
		if (fromRes == FROM_RES_BAND_MONITOR) {
			// The band source uses the token stored under the changedAccessToken preference and
			// sends it with the special flag set.
			mToken = SharedPreferencesUtil.queryValue("changedAccessToken");
			mIsSpecialToken = true;
		} else {
			mToken = XLinkSDK.getUserManager().getAccessToken();
			mIsSpecialToken = false;
		}
		// The player is built once here; a null reload view means there is no retry button and no
		// countdown.
		initMediaPlayer();
		mTvReloadView = getReloadView();
		if (mTvReloadView != null) {
			mTvReloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					mPlayPresenter.getPlayPath(mDeviceId, mToken, mIsSpecialToken);
					countDownReload();
				}
			});
		}
		// onResume skips fetching while this is still null, so the first fetch can only follow
		// initView.
		mPlayPresenter = new VideoPlayPresenterImpl(this);
	}

	@Nullable
	@Override
	protected BasePresenter createPresenter() {
		// No base presenter is returned because playback uses its own mPlayPresenter, created in
		// initView and destroyed in onDestroy.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayPresenter != null) {
			showLoading();
			// Fetching on every resume restarts playback after onStop paused it.
			mPlayPresenter.getPlayPath(mDeviceId, mToken, mIsSpecialToken);
			countDownReload();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlayVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing the countdown first stops its callbacks from writing to the reload view after
		// the screen is gone.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		releaseMediaPlayer();
		if (mPlayPresenter != null) {
			mPlayPresenter.onDestroy();
		}
	}

	@Override
	public void startPlay(String path) {
		hideLoading();
		playVideo(path);
	}

	private void countDownReload() {
		// Any running countdown is disposed, so repeated resumes or clicks never leave two timers
		// writing to the same view.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		if (mTvReloadView != null) {
			mTvReloadView.setEnabled(false);
			// Emits 1 through 10, the first at once and then one per second; the view stays
			// disabled until onComplete.
			Observable.intervalRange(1, 10, 0, 1, TimeUnit.SECONDS)
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {
						@Override
						public void onSubscribe(Disposable d) {
							mDisposable = d;
						}

						@Override
						public void onNext(Long aLong) {
							// Shows the seconds left as 11 minus the tick, so tick 1 shows 10 and
							// tick 10 shows 1.
							String msg = String.format("请耐心等待 %d 秒", (11 - aLong));
							mTvReloadView.setText(msg);
						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onComplete() {
							// After the tenth tick the view shows a refresh prompt and can be
							// clicked again.
							mTvReloadView.setText("看不到画面？点击刷新");
							mTvReloadView.setEnabled(true);
						}
					});
		}
	}



	/**
	 * Hook order: initMediaPlayer runs from initView, playVideo from startPlay, stopPlayVideo from
	 * onStop and releaseMediaPlayer from onDestroy.
	 */
	protected abstract void initMediaPlayer();
	protected abstract void releaseMediaPlayer();
	protected abstract void playVideo(@NonNull String url);
	protected abstract void stopPlayVideo();

	@Nullable
	protected abstract TextView getReloadView();
}
