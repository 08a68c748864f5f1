package cn.aldevia.sdk.common;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 链式构建 JSONObject。{@link #toJsonObj()} 返回内部对象本身（不是副本），之后对它的修改在
 * toString 中可见。
 */
public class JsonBuilder {

    private final JSONObject mJsonObject;

    public JsonBuilder() {
        mJsonObject = new JSONObject();
    }

    public JsonBuilder(@NotNull JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    @NotNull
    public static JsonBuilder newJsonBuilder() {
        return new JsonBuilder();
    }

    /**
     * null 值写为 JSON null
     */
    @NotNull
    public JsonBuilder put(@NotNull String key, @Nullable Object value) {
        mJsonObject.put(key, value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * null 值不写入
     */
    @NotNull
    public JsonBuilder putNotNull(@NotNull String key, @Nullable Object value) {
        if (value != null) {
            mJsonObject.put(key, value);
        }
        return this;
    }

    @NotNull
    public JsonBuilder putBytesToHex(@NotNull String key, @Nullable byte[] bytes) {
        mJsonObject.put(key, ByteUtil.bytesToHex(bytes));
        return this;
    }

    @NotNull
    public JsonBuilder putNotNullBytesToHex(@NotNull String key, @Nullable byte[] bytes) {
        if (bytes != null) {
            mJsonObject.put(key, ByteUtil.bytesToHex(bytes));
        }
        return this;
    }

    @NotNull
    public JSONObject toJsonObj() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return mJsonObject.toString();
    }
}
