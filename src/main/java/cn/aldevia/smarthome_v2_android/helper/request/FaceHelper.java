/*
 * Holds a single instance, created through the holder class on first use of getInstance, and
 * exposes saveFace, which takes request parameters and a non-null response callback.
 */
package cn.aldevia.smarthome_v2_android.helper.request;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.smarthome_v2_android.api.response.BaseResponse;

import java.util.Map;

public class FaceHelper {
    private static class SingletonHolder {
        private static final FaceHelper INSTANCE = new FaceHelper();
    }

    public static FaceHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FaceHelper() {
    }

    public void saveFace(Map<String, Object> params, @NonNull OnResponseCallback<BaseResponse> listener) {
    }
}
