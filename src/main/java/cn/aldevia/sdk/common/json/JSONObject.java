/*
 * Insertion-ordered JSON object over a LinkedHashMap. It is filled by parsing text through
 * JSONTokener, by copying a Map, or by put, which runs every value through wrap so only JSON-ready
 * values are stored. JSON null is the sentinel NULL, while a Java null from the map means the key
 * is absent. get* methods turn absence or a failed conversion into JSONException, and opt* methods
 * into a fallback. Conversions and text output go through the package helpers, and write recurses
 * into nested objects and arrays.
 */
package cn.aldevia.sdk.common.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 键值有序的 JSON 对象。get* 取不到或类型无法转换时抛出 {@link JSONException}（非受检），
 * opt* 返回默认值。数值和布尔值可以从文本转换，例如 "12" 可由 getInt 读出。
 */
public class JSONObject {

    /**
     * JSON 的 null
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Equal to itself and to Java null. toString gives "null", so String.valueOf and
            // string concatenation print it as JSON does.
            return o == this || o == null;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * Keys keep insertion order, so output lists them in the order they were first put. Putting an
     * existing key again keeps its position.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(@Nullable String json) {
        JSONTokener tokener = new JSONTokener(json);
        // Null text throws JSONException. The text must be a single object with only whitespace
        // after it.
        Object value = tokener.nextValue();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a json object: " + json);
        }
        tokener.ensureEnd();
        // Copies the parsed entries into this instance's own map.
        map.putAll(((JSONObject) value).map);
    }

    public JSONObject(@Nullable Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                // Null keys are skipped, and other keys become their String.valueOf text, so key 7
                // becomes "7". Entries with null values are dropped by put.
                if (entry.getKey() != null) {
                    put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
    }

    /**
     * 集合、数组和 Map 转为 JSONArray/JSONObject，null 转为 NULL，其它原样保留
     */
    @Nullable
    static Object wrap(@Nullable Object value) {
        if (value == null) {
            return NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value == NULL
                || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value;
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        // Primitive arrays work too, because Array.get boxes each element: new int[]{1, 2} gives
        // [1,2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(Array.get(value, i));
            }
            return array;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Enum) {
            // Enums are stored by name, so they are written out as a quoted name.
            return ((Enum<?>) value).name();
        }
        // Any other object is kept as is and later written as the quoted text of its toString.
        return value;
    }

    /**
     * 值为 null 时移除该键
     */
    @NotNull
    public JSONObject put(@NotNull String name, @Nullable Object value) {
        // Throws JSONException rather than NullPointerException when the name is null.
        if (name == null) {
            throw new JSONException("name is null");
        }
        // Java null removes the key, while JSONObject.NULL is stored and written as null.
        if (value == null) {
            map.remove(name);
        } else {
            map.put(name, wrap(value));
        }
        return this;
    }

    @NotNull
    public JSONObject put(@NotNull String name, boolean value) {
        return put(name, (Object) value);
    }

    @NotNull
    public JSONObject put(@NotNull String name, int value) {
        return put(name, (Object) value);
    }

    @NotNull
    public JSONObject put(@NotNull String name, long value) {
        return put(name, (Object) value);
    }

    @NotNull
    public JSONObject put(@NotNull String name, double value) {
        return put(name, (Object) value);
    }

    @NotNull
    public JSONObject putOpt(@Nullable String name, @Nullable Object value) {
        // Does nothing when either argument is null, so a null value here never removes an
        // existing key.
        if (name != null && value != null) {
            put(name, value);
        }
        return this;
    }

    @Nullable
    public Object remove(@Nullable String name) {
        return map.remove(name);
    }

    public boolean has(@Nullable String name) {
        // Also true for a key that holds JSONObject.NULL.
        return map.containsKey(name);
    }

    public boolean isNull(@Nullable String name) {
        Object value = map.get(name);
        // True for an absent key as well as for a stored JSON null.
        return value == null || value == NULL;
    }

    public int length() {
        return map.size();
    }

    @NotNull
    public Set<String> keySet() {
        // A view of the live key set, so removing from it removes entries from this object.
        return map.keySet();
    }

    @NotNull
    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    @Nullable
    public JSONArray names() {
        // Returns null rather than an empty array when there are no keys.
        return map.isEmpty() ? null : new JSONArray(map.keySet());
    }

    @NotNull
    public Object get(@NotNull String name) {
        Object value = map.get(name);
        // Null from the map can only mean absence, because put never stores Java null.
        if (value == null) {
            throw new JSONException("No value for " + name);
        }
        return value;
    }

    @Nullable
    public Object opt(@Nullable String name) {
        return map.get(name);
    }

    public boolean getBoolean(@NotNull String name) {
        Boolean result = JSON.toBoolean(get(name));
        if (result == null) {
            // get runs a second time only to put the offending value in the message.
            throw JSON.typeMismatch(name, get(name), "boolean");
        }
        return result;
    }

    public boolean optBoolean(@Nullable String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(@Nullable String name, boolean fallback) {
        Boolean result = JSON.toBoolean(opt(name));
        return result != null ? result : fallback;
    }

    public double getDouble(@NotNull String name) {
        Double result = JSON.toDouble(get(name));
        if (result == null) {
            throw JSON.typeMismatch(name, get(name), "double");
        }
        return result;
    }

    public double optDouble(@Nullable String name) {
        // NaN is the default here, unlike the zero defaults of optInt and optLong.
        return optDouble(name, Double.NaN);
    }

    public double optDouble(@Nullable String name, double fallback) {
        Double result = JSON.toDouble(opt(name));
        return result != null ? result : fallback;
    }

    public int getInt(@NotNull String name) {
        Integer result = JSON.toInteger(get(name));
        if (result == null) {
            throw JSON.typeMismatch(name, get(name), "int");
        }
        return result;
    }

    public int optInt(@Nullable String name) {
        return optInt(name, 0);
    }

    public int optInt(@Nullable String name, int fallback) {
        Integer result = JSON.toInteger(opt(name));
        return result != null ? result : fallback;
    }

    public long getLong(@NotNull String name) {
        Long result = JSON.toLong(get(name));
        if (result == null) {
            throw JSON.typeMismatch(name, get(name), "long");
        }
        return result;
    }

    public long optLong(@Nullable String name) {
        return optLong(name, 0L);
    }

    public long optLong(@Nullable String name, long fallback) {
        Long result = JSON.toLong(opt(name));
        return result != null ? result : fallback;
    }

    @NotNull
    public String getString(@NotNull String name) {
        Object value = get(name);
        // Numbers and booleans come back as their text, e.g. 12 gives "12". Only a JSON null is
        // rejected.
        if (value == NULL) {
            throw JSON.typeMismatch(name, value, "String");
        }
        return String.valueOf(value);
    }

    /**
     * 缺少或为 null 时返回 ""
     */
    @NotNull
    public String optString(@Nullable String name) {
        return optString(name, "");
    }

    public String optString(@Nullable String name, String fallback) {
        Object value = opt(name);
        // An absent key and a JSON null both give the fallback.
        return value != null && value != NULL ? String.valueOf(value) : fallback;
    }

    @NotNull
    public JSONArray getJSONArray(@NotNull String name) {
        Object value = get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw JSON.typeMismatch(name, value, "JSONArray");
    }

    @Nullable
    public JSONArray optJSONArray(@Nullable String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    @NotNull
    public JSONObject getJSONObject(@NotNull String name) {
        Object value = get(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw JSON.typeMismatch(name, value, "JSONObject");
    }

    @Nullable
    public JSONObject optJSONObject(@Nullable String name) {
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the maps hold equal entries. Key order plays no part in map equality.
        return o instanceof JSONObject && ((JSONObject) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    void write(StringBuilder sb) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            // Keys are quoted with the same escaping as string values. Entries are separated by
            // commas with no spaces.
            JSON.quote(sb, entry.getKey());
            sb.append(':');
            JSON.writeValue(sb, entry.getValue());
        }
        sb.append('}');
    }

    /**
     * 转义并加引号
     */
    @NotNull
    public static String quote(@Nullable String data) {
        StringBuilder sb = new StringBuilder();
        // A null argument is quoted as an empty string, which gives two quote characters.
        JSON.quote(sb, data == null ? "" : data);
        return sb.toString();
    }
}
