/*
 * Keeps a thread-safe map from error code to ApiErrorDesc and answers IErrorCodeProcessor lookups,
 * falling back to an optional parent processor when a code is missing. Registration may happen at
 * any time, and registering a code again replaces its earlier desc. The parent is consulted on
 * each lookup, so codes it gains later are still found.
 */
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

    /**
     * ConcurrentHashMap accepts no null keys or values, so the Map overload drops entries where
     * either is null.
     */
    private final Map<Integer, ApiErrorDesc> mErrorDescMap = new ConcurrentHashMap<>();
    /**
     * 本处理器没有的错误码交给它查找（包括它之后才注册的错误码）
     */
    @Nullable
    private final DefaultErrorCodeProcessor mParent;

    public DefaultErrorCodeProcessor() {
        mParent = null;
    }

    /**
     * 在另一个处理器的错误码之上扩展，本处理器注册的错误码优先
     */
    public DefaultErrorCodeProcessor(@NonNull DefaultErrorCodeProcessor parent) {
        mParent = parent;
    }

    public void registerNewErrorCodeMsg(@NonNull ErrorHolder... holders) {
        for (ErrorHolder holder : holders) {
            // Null holders in the varargs array are skipped; the rest are stored in array order,
            // so for a repeated code the last one wins.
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
        ApiErrorDesc desc = mErrorDescMap.get(code);
        // Own entries shadow the parent's. For example, if the child has 100 and the parent has
        // 100 and 200, code 100 gives the child's desc, 200 the parent's, and 300 gives null.
        if (desc == null && mParent != null) {
            desc = mParent.getErrorDesc(code);
        }
        return desc;
    }

    @Nullable
    @Override
    public ApiErrorDesc tryDecorateErrorDesc(@NonNull Error originalError) {
        // Only the error code drives the lookup; the error's message plays no part.
        return getErrorDesc(originalError.getErrorCode());
    }

    @Nullable
    @Override
    public Error transferErrorIfNoneDecorateMsg(@NonNull Error originalError) {
        // 没有可展示的文案时，显示带错误码的未知错误
        if (TextUtils.isEmpty(originalError.msg)) {
            // With error code 4001 the new text is the unknown description followed by (4001). The
            // same Error object is changed and returned, and one with a non-empty msg passes
            // through unchanged.
            ApiErrorDesc unknown = ApiErrorDesc.ERROR_API_UNKNOWN_DESC.cloneWithNewChineseDesc(
                    ApiErrorDesc.ERROR_API_UNKNOWN_DESC.getChineseDesc() + "(" + originalError.getErrorCode() + ")");
            originalError.setDecorateMsg(unknown);
        }
        return originalError;
    }
}
