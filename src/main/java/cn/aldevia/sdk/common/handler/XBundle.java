/*
 * Ordered map from string keys to text, number or boolean values. It never holds a null value.
 * fromString parses a JSON object into a bundle, and toString writes the values back out as JSON
 * text.
 */
package cn.aldevia.sdk.common.handler;

import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 随消息传递的键值数据（文本、数值、布尔），可与 JSON 文本互转
 */
public class XBundle {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    @Nullable
    public static XBundle fromString(@Nullable String text) {
        // Null text gives a null bundle, not an empty one.
        if (text == null) {
            return null;
        }
        XBundle bundle = new XBundle();
        try {
            JSONObject obj = new JSONObject(text);
            for (String key : obj.keySet()) {
                Object value = obj.opt(key);
                // JSON null values are skipped, so a key that holds null in the text is absent and
                // containsKey returns false for it.
                if (value != null && value != JSONObject.NULL) {
                    bundle.mValues.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Any parse failure returns null instead of a partly filled bundle.
            return null;
        }
        return bundle;
    }

    @NotNull
    public XBundle put(@NotNull String key, @Nullable Object value) {
        // Putting null removes the key, which keeps the no-null-values rule.
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
        return this;
    }

    @Nullable
    public Object get(@Nullable String key) {
        return mValues.get(key);
    }

    public boolean containsKey(@Nullable String key) {
        return mValues.containsKey(key);
    }

    @Override
    public String toString() {
        return new JSONObject(mValues).toString();
    }
}
