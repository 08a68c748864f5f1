/*
 * Fetches the intercom device for a given uc value from the estate API and passes the first
 * device, or null, to a callback. One shared instance serves every caller.
 */
package cn.aldevia.park.modules.talkback.model;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.intercomapi.IntercomDevice;
import cn.aldevia.estate.api.models.intercomapi.request.RequestIntercomGetIntercomDevices;
import cn.aldevia.estate.api.models.intercomapi.response.ResponseIntercomGetIntercomDevices;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;

public class TalkBackModel extends BaseModel {

    private TalkBackModel() {
    }

    /**
     * Lazy holder: the instance is built the first time getInstance touches Holder, and class
     * initialisation ensures that happens once even across threads.
     */
    private static class Holder {
        private static final TalkBackModel sInstance = new TalkBackModel();
    }

    public static TalkBackModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * The answer arrives asynchronously through callback, not as a return value; the request
     * carries only uc.
     */
    public void getTalkBackDevice(@NonNull String uc, @NonNull final OnResponseCallback<IntercomDevice> callback) {
        RequestIntercomGetIntercomDevices request = new RequestIntercomGetIntercomDevices();
        request.uc = uc;

        EstateApiRepository.getInstance()
                .postIntercomGetIntercomDevices(request)
                .subscribe(new DefaultApiObserver<ResponseIntercomGetIntercomDevices>() {
                    @Override
                    public void onSuccess(ResponseIntercomGetIntercomDevices result) {
                        // A null or empty list is still reported as success with null, so callers
                        // must handle null rather than expect onFail. With three devices in the
                        // list, only the first reaches the callback.
                        if (result.data == null || result.data.isEmpty()) {
                            callback.onSuccess(null);
                        } else {
                            callback.onSuccess(result.data.get(0));
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        // Failures pass the API error's code and message, with the callback, to
                        // the inherited onCommonError.
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }
}
