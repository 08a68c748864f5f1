/*
 * Wraps Aliyun IoT API calls in one shared helper. Callers build a request with
 * getIoTRequestBuilder, call build() on it, and pass the result to request, which sends it through
 * a lazily created IoTAPIClient. The SDK callback is bridged into an RxJava Observable, so the
 * send is started on an IO thread and the outcome is delivered on the Android main thread. Results
 * reach the caller through AliYunCallback: response code 200 goes to onSuccess, and anything else
 * goes to onFailure.
 */
package cn.aldevia.smarthome_v2_android.helper.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ALiYunRequestHelper {
    private static final String AUTH_TYPE = "iotAuth";
    private static final String API_VERSION = "1.0.1";
    private static final int SUCCEED_CODE = 200;
    private static final int AUTH_ERROR_CODE = 401;
    /**
     * Created on the first getIoTAPIClient call and reused for every later request through this
     * singleton.
     */
    private IoTAPIClient mIoTAPIClient;

    private static class SingletonHolder {
        private static final ALiYunRequestHelper INSTANCE = new ALiYunRequestHelper();
    }

    private ALiYunRequestHelper() {

    }

    public static ALiYunRequestHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public IoTAPIClient getIoTAPIClient() {
        if (mIoTAPIClient == null) {
            mIoTAPIClient = new IoTAPIClientFactory().getClient();
        }
        return mIoTAPIClient;
    }

    /**
     * Returns the builder unbuilt so callers can add more settings before build(); auth type and
     * API version are the same for every request. Null or empty params leave the builder's params
     * unset rather than setting an empty map.
     */
    public IoTRequestBuilder getIoTRequestBuilder(String path, Map<String, Object> params) {
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setAuthType(AUTH_TYPE)
                .setPath(path)
                .setApiVersion(API_VERSION);
        if (params != null && params.size() > 0) {
            builder.setParams(params);
        }
        return builder;
    }

    /**
     * The Disposable returned by subscribe is not kept, so the caller cannot cancel a request
     * started here; the annotation silences the lint warning about the ignored result.
     */
    @SuppressLint("CheckResult")
    public void request(final IoTRequest request, AliYunCallback callback) {
        Observable.create(new ObservableOnSubscribe<IoTResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<IoTResponse> emitter) throws Exception {
                getIoTAPIClient().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        // A failure with no exception emits nothing, so neither callback method is
                        // called for that request.
                        if (e == null) {
                            return;
                        }
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        emitter.onNext(ioTResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<IoTResponse>() {
              @Override
              public void accept(IoTResponse ioTResponse) throws Exception {
                  // Any code other than 200, for example 401, is reported as a failure with that
                  // code. The localized message is preferred, and the plain message is used when
                  // it is null or empty.
                  if (SUCCEED_CODE != ioTResponse.getCode()) {
                      String msg = ioTResponse.getLocalizedMsg();
                      if (TextUtils.isEmpty(msg)) {
                          msg = ioTResponse.getMessage();
                      }
                      callback.onFailure(ioTResponse.getCode(), msg);
                  } else {
                      callback.onSuccess(ioTResponse);
                  }
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                  String msg = throwable.getLocalizedMessage();
                  if (TextUtils.isEmpty(msg)) {
                      msg = throwable.getMessage();
                  }
                  // Errors thrown on the way carry no response code, so 0 is passed as the code.
                  callback.onFailure(0, msg);
              }
          });
    }

    /**
     * Both methods run on the main thread because of the observeOn step in request.
     */
    public interface AliYunCallback {
        void onSuccess(IoTResponse ioTResponse);

        void onFailure(int code, String msg);
    }
}
