/*
 * Generic server response wrapper: status code, optional payload and message.
 */
package cn.aldevia.smarthome_v2_android.api.response;

import androidx.annotation.Nullable;

public class BaseResponse<T> {

    public int code;
    @Nullable
    public T data;
    public String message;
}
