/*
 * Turns any object into JSON request text with the Gson held by the Restful singleton; Gson turns
 * null into the text null.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultJsonParseProcessor implements IJsonParseProcessor {

    @NonNull
    @Override
    public String toJsonRequest(@Nullable Object object) {
        return Restful.getInstance().getDefaultGson().toJson(object);
    }
}
