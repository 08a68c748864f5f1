package cn.aldevia.api.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.common.Error;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 错误码与错误文案的映射表
 */
public class DefaultErrorCodeProcessor implements IErrorCodeProcessor {

    private final Map<Integer, ApiErrorDesc> mErrorDescMap = new ConcurrentHashMap<>();

    public DefaultErrorCodeProcessor() {
    }

    /**
     * 复制另一个处理器已注册的错误码
     */
    public DefaultErrorCodeProcessor(@NonNull DefaultErrorCodeProcessor other) {
        mErrorDescMap.putAll(other.mErrorDescMap);
    }

    public void registerNewErrorCodeMsg(@NonNull ErrorHolder... holders) {
        for (ErrorHolder holder : holders) {
            if (holder != null) {
                mErrorDescMap.put(holder.code, holder.desc);
            }
        }
    }

    public void registerNewErrorCodeMsg(@NonNull Map<Integer, ApiErrorDesc> errorDescMap) {
        for (Map.Entry<Integer, ApiErrorDesc> entry : errorDescMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                mErrorDescMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Nullable
    public ApiErrorDesc getErrorDesc(int code) {
        return mErrorDescMap.get(code);
    }

    @Nullable
    @Override
    public ApiErrorDesc tryDecorateErrorDesc(@NonNull Error originalError) {
        return getErrorDesc(originalError.getErrorCode());
    }

    @Nullable
    @Override
    public Error transferErrorIfNoneDecorateMsg(@NonNull Error originalError) {
        // 没有可展示的文案时，显示带错误码的未知错误
        if (TextUtils.isEmpty(originalError.msg)) {
            ApiErrorDesc unknown = ApiErrorDesc.ERROR_API_UNKNOWN_DESC.cloneWithNewChineseDesc(
                    ApiErrorDesc.ERROR_API_UNKNOWN_DESC.getChineseDesc() + "(" + originalError.getErrorCode() + ")");
            originalError.setDecorateMsg(unknown);
        }
        return originalError;
    }
}
