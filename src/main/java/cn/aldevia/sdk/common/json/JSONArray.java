/*
 * Ordered list of JSON values backed by an ArrayList. It is filled from a collection, from parsed
 * text, or by put, which wraps each value the same way JSONObject does. Typed get* methods throw
 * JSONException when the index is out of range or the value does not convert, and opt* methods
 * return a fallback instead. Both use the shared lenient converters, so "12" reads as 12. toString
 * writes compact JSON through the shared writer, recursing into nested arrays and objects.
 */
package cn.aldevia.sdk.common.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 有序 JSON 数组，取值规则与 {@link JSONObject} 相同
 */
public class JSONArray implements Iterable<Object> {

    /**
     * Holds only wrapped values: a JSON null is stored as JSONObject.NULL, never as Java null.
     * That lets opt use null to mean out of range.
     */
    private final List<Object> values = new ArrayList<>();

    public JSONArray() {
    }

    public JSONArray(@Nullable Collection<?> collection) {
        if (collection != null) {
            for (Object o : collection) {
                // Each element goes through wrap, so nested collections, arrays and maps become
                // JSONArray and JSONObject.
                put(o);
            }
        }
    }

    public JSONArray(@Nullable String json) {
        // Null text throws JSONException. The whole text must be one array: "{}" fails the type
        // check and "[1] x" fails in ensureEnd.
        JSONTokener tokener = new JSONTokener(json);
        Object value = tokener.nextValue();
        if (!(value instanceof JSONArray)) {
            throw new JSONException("not a json array: " + json);
        }
        tokener.ensureEnd();
        // Copies the parsed elements into this instance's own list.
        values.addAll(((JSONArray) value).values);
    }

    public int length() {
        return values.size();
    }

    @NotNull
    public JSONArray put(@Nullable Object value) {
        values.add(JSONObject.wrap(value));
        return this;
    }

    @NotNull
    public JSONArray put(boolean value) {
        return put((Object) value);
    }

    @NotNull
    public JSONArray put(int value) {
        return put((Object) value);
    }

    @NotNull
    public JSONArray put(long value) {
        return put((Object) value);
    }

    @NotNull
    public JSONArray put(double value) {
        return put((Object) value);
    }

    @NotNull
    public JSONArray put(int index, @Nullable Object value) {
        if (index < 0) {
            throw new JSONException("index < 0: " + index);
        }
        // Gaps are padded with NULL, so put(3, "x") on an empty array gives [null,null,null,"x"].
        // An existing index is overwritten.
        while (values.size() <= index) {
            values.add(JSONObject.NULL);
        }
        values.set(index, JSONObject.wrap(value));
        return this;
    }

    @Nullable
    public Object remove(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < values.size() ? values.remove(index) : null;
    }

    public boolean isNull(int index) {
        Object value = opt(index);
        // True both for a stored JSON null and for an index out of range.
        return value == null || value == JSONObject.NULL;
    }

    @NotNull
    public Object get(int index) {
        Object value = opt(index);
        // Only an index out of range yields null here. A stored JSON null is returned as
        // JSONObject.NULL.
        if (value == null) {
            throw new JSONException("Index " + index + " out of range [0.." + values.size() + ")");
        }
        return value;
    }

    @Nullable
    public Object opt(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public boolean getBoolean(int index) {
        Boolean result = JSON.toBoolean(get(index));
        if (result == null) {
            // get runs a second time only to put the offending value in the message.
            throw JSON.typeMismatch(index, get(index), "boolean");
        }
        return result;
    }

    public boolean optBoolean(int index) {
        return optBoolean(index, false);
    }

    public boolean optBoolean(int index, boolean fallback) {
        Boolean result = JSON.toBoolean(opt(index));
        return result != null ? result : fallback;
    }

    public double getDouble(int index) {
        Double result = JSON.toDouble(get(index));
        if (result == null) {
            throw JSON.typeMismatch(index, get(index), "double");
        }
        return result;
    }

    public double optDouble(int index, double fallback) {
        Double result = JSON.toDouble(opt(index));
        return result != null ? result : fallback;
    }

    public int getInt(int index) {
        Integer result = JSON.toInteger(get(index));
        if (result == null) {
            throw JSON.typeMismatch(index, get(index), "int");
        }
        return result;
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int fallback) {
        Integer result = JSON.toInteger(opt(index));
        return result != null ? result : fallback;
    }

    public long getLong(int index) {
        Long result = JSON.toLong(get(index));
        if (result == null) {
            throw JSON.typeMismatch(index, get(index), "long");
        }
        return result;
    }

    public long optLong(int index) {
        return optLong(index, 0L);
    }

    public long optLong(int index, long fallback) {
        Long result = JSON.toLong(opt(index));
        return result != null ? result : fallback;
    }

    @NotNull
    public String getString(int index) {
        Object value = get(index);
        // Numbers and booleans come back as their text, e.g. 12 gives "12". Only a JSON null is
        // rejected.
        if (value == JSONObject.NULL) {
            throw JSON.typeMismatch(index, value, "String");
        }
        return String.valueOf(value);
    }

    @NotNull
    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String fallback) {
        Object value = opt(index);
        // A missing index and a JSON null both give the fallback.
        return value != null && value != JSONObject.NULL ? String.valueOf(value) : fallback;
    }

    @NotNull
    public JSONArray getJSONArray(int index) {
        Object value = get(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw JSON.typeMismatch(index, value, "JSONArray");
    }

    @Nullable
    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    @NotNull
    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw JSON.typeMismatch(index, value, "JSONObject");
    }

    @Nullable
    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @NotNull
    @Override
    public Iterator<Object> iterator() {
        // Iterates the live list, so elements come back in their wrapped form, including
        // JSONObject.NULL.
        return values.iterator();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the element lists match in order, compared with each element's equals.
        return o instanceof JSONArray && ((JSONArray) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    void write(StringBuilder sb) {
        sb.append('[');
        // Commas go only between elements, and no spaces are written.
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JSON.writeValue(sb, values.get(i));
        }
        sb.append(']');
    }
}
