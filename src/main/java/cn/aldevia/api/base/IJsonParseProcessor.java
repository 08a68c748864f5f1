package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns a request object into the JSON text sent as the body.
 */
public interface IJsonParseProcessor {

    @NonNull
    String toJsonRequest(@Nullable Object request);
}
