/*
 * Drives playback for one monitor. It requests the video URL, confirms the stream with one
 * keep-alive call, then starts a periodic keep-alive timer and hands the public RTMP URL to the
 * view. The timer is an RxJava interval held in mDisposable. It is replaced each time playback
 * starts and stops only when onDestroy disposes it. Each callback returns early once the view is
 * gone.
 */
package cn.aldevia.park.modules.monitor.presenter;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.monitorapi.MonitorVideo;
import cn.aldevia.park.modules.monitor.contract.VideoPlayContract;
import cn.aldevia.park.modules.monitor.model.MonitorModel;
import cn.aldevia.restful.XLinkApiConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VideoPlayPresenterImpl extends BasePresenter<VideoPlayContract.View> implements VideoPlayContract.Presenter {
  /**
   * Seconds before the first periodic ping and between later ones, so pings go out at 15 s, 30 s
   * and 45 s after playback starts.
   */
  private static final int INTERVAL_TIME = 15;

  @SuppressWarnings("rawtypes")
  private Disposable mDisposable;

  public VideoPlayPresenterImpl(VideoPlayContract.View activity) {
    super(activity);
  }

  @Override
  public void getPlayPath(final int monitorId, final String monitorMac, boolean isGetTwice) {
    // Original-token use is switched on before the request and switched off again once the first
    // keep-alive completes or the video URL request fails.
    if(isGetTwice) {
      XLinkApiConfig.getInstance().setAllowUsingOriginalToken(true);
    }
    MonitorModel.getInstance().getVideoUrl(monitorMac, monitorId, new OnResponseCallback<MonitorVideo>() {
      @Override
      public void onSuccess(final MonitorVideo monitorVideo) {
        // Playback starts only after this first keep-alive succeeds. If it fails, loading is
        // hidden and the message is shown instead.
        MonitorModel.getInstance().keepVideoAlive(monitorMac, monitorId, new OnResponseCallback<String>() {
          @Override
          public void onSuccess(String s) {
            // Cleared before the view check, so the flag is reset even when the view is already
            // gone.
            if(isGetTwice) {
              XLinkApiConfig.getInstance().setAllowUsingOriginalToken(false);
            }
            if (getView() == null) {
              return;
            }
            // The timer is started before playback so pings keep running while the stream plays.
            keepPlayAlive(monitorId, monitorMac);
            getView().startPlay(monitorVideo.rtmpUrlPublic);
          }

          @Override
          public void onFailed(int errorCode, String message) {
            if(isGetTwice) {
              XLinkApiConfig.getInstance().setAllowUsingOriginalToken(false);
            }
            if (getView() == null) {
              return;
            }
            getView().hideLoading();
            getView().showTipMsg(message);
          }
        });
      }

      @Override
      public void onFailed(int errorCode, String message) {
        if(isGetTwice) {
          XLinkApiConfig.getInstance().setAllowUsingOriginalToken(false);
        }
        if (getView() == null) {
          return;
        }
        getView().hideLoading();
        getView().showTipMsg(message);
      }
    });
  }

  @SuppressWarnings("unchecked")
  private void keepPlayAlive(final int monitorId, final String monitorMac) {
    if (null != mDisposable) {
      mDisposable.dispose();
    }
    // The initial delay equals the period, so no ping is sent right after the first keep-alive.
    mDisposable = Observable.interval(INTERVAL_TIME, INTERVAL_TIME, TimeUnit.SECONDS)
        .doOnNext(aLong -> {
          LogUtil.d("第" + aLong + "次轮询");
        })
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long result) throws Exception {
            MonitorModel.getInstance().keepVideoAlive(monitorMac, monitorId, new OnResponseCallback<String>() {
              @Override
              public void onSuccess(String s) {
                //轮询成功
              }

              @Override
              public void onFailed(int errorCode, String message) {
                // A failed periodic ping only shows the message. The interval keeps running, so
                // later pings are still sent.
                if (getView() == null) {
                  return;
                }
                getView().hideLoading();
                getView().showTipMsg(message);
              }
            });
          }
        });
  }

  @Override
  public void onDestroy() {
    // Stops future ticks. Requests already sent still call back, and their null-view checks skip
    // the UI updates.
    if (null != mDisposable) {
      mDisposable.dispose();
    }
  }
}
