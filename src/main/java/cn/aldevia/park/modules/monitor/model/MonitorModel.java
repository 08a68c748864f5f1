/*
 * Singleton model that wraps the estate API calls for monitors: listing the user's devices,
 * requesting a video stream, and sending keep-alive pings. Each method subscribes to the
 * repository's observable and reports the outcome only through an OnResponseCallback. API failures
 * pass through the base model's onCommonError. The device list is converted into Monitor objects
 * before delivery, while the video response is passed through as the API model.
 */
package cn.aldevia.park.modules.monitor.model;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.monitorapi.MonitorDevice;
import cn.aldevia.estate.api.models.monitorapi.MonitorVideo;
import cn.aldevia.estate.api.models.monitorapi.request.RequestMonitorGetVideo;
import cn.aldevia.estate.api.models.monitorapi.request.RequestMonitorPostKeepVideoAlive;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorGetMonitors;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorGetVideo;
import cn.aldevia.estate.api.models.monitorapi.response.ResponseMonitorPostKeepVideoAlive;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonitorModel extends BaseModel {

  /**
   * Private, so the only instance is the one created in Holder.
   */
  private MonitorModel() {

  }

  /**
   * Holder is initialized on the first call, so the instance is created lazily and exactly once,
   * with thread safety from class initialization.
   */
  public static MonitorModel getInstance() {
    return Holder.sInstance;
  }

  public void getMonitors(@NonNull OnResponseCallback<List<Monitor>> callback) {
    // Queries by the current app id with the fixed arguments 0 and 100.
    EstateApiRepository.getInstance().getMonitorGetMonitors(String.valueOf(XLinkSDK.getUserManager().getAppId()), 0, 100)
        .subscribe(new DefaultApiObserver<ResponseMonitorGetMonitors>() {
          @Override
          public void onSuccess(ResponseMonitorGetMonitors responseMonitorGetMonitors) {
            // An empty list, not null, is delivered when the response has no data or no device
            // list.
            List<Monitor> monitorList = new ArrayList<>();
            if(responseMonitorGetMonitors.data != null && responseMonitorGetMonitors.data.list != null) {
              for (MonitorDevice monitorDevice : responseMonitorGetMonitors.data.list){
                // Copies only the id, MAC, name and online state of each device.
                Monitor monitor = new Monitor();
                monitor.setId(monitorDevice.id);
                monitor.setMac(monitorDevice.mac);
                monitor.setName(monitorDevice.name);
                monitor.setOnline(monitorDevice.isOnline);
                monitorList.add(monitor);
              }
            }
            callback.onSuccess(monitorList);
          }

          @Override
          public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable t) {
            onCommonError(error.code, error.msg, callback);
          }
        });
  }

  /**
   * A response without data counts as a failure and is reported with code 0 and the server's
   * message.
   */
  public void getVideoUrl(@NonNull String token, final int monitorId, @NonNull OnResponseCallback<MonitorVideo> callback) {
    EstateApiRepository.getInstance().postMonitorGetVideo(token, monitorId, new RequestMonitorGetVideo())
        .subscribe(new DefaultApiObserver<ResponseMonitorGetVideo>() {
          @Override
          public void onSuccess(ResponseMonitorGetVideo responseMonitorGetVideo) {
            if(responseMonitorGetVideo.data != null) {
              callback.onSuccess(responseMonitorGetVideo.data);
            } else {
              callback.onFailed(0, responseMonitorGetVideo.msg);
            }
          }

          @Override
          public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable t) {
            onCommonError(error.code, error.msg, callback);
          }
        });
  }

  /**
   * On success it delivers the server's message string. The video presenter uses it both for the
   * first confirmation and for periodic pings.
   */
  public void keepVideoAlive(@NonNull String token, int monitorId, @NonNull OnResponseCallback<String> callback) {
    EstateApiRepository.getInstance().postMonitorKeepVideoAlive(token, monitorId, new RequestMonitorPostKeepVideoAlive())
        .subscribe(new DefaultApiObserver<ResponseMonitorPostKeepVideoAlive>() {
          @Override
          public void onSuccess(ResponseMonitorPostKeepVideoAlive responseMonitorPostKeepVideoAlive) {
            callback.onSuccess(responseMonitorPostKeepVideoAlive.msg);
          }

          @Override
          public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable t) {
            onCommonError(error.code, error.msg, callback);
          }
        });
  }

  /**
   * Initialization-on-demand holder for the singleton.
   */
  private static class Holder {
    private static final MonitorModel sInstance = new MonitorModel();
  }
}
