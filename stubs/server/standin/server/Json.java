// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * JSON helpers shared by the handlers: reading fields under several spellings (the app's request
 * models use snake_case names; camelCase is accepted too), building objects, and answering the
 * common list query {filter, query, order, offset, limit} / {page, size, sort}.
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private Json() {
    }

    public static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        return JsonParser.parseString(text);
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(toElement(item));
        }
        return a;
    }

    public static JsonObject put(JsonObject o, String key, Object value) {
        o.add(key, toElement(value));
        return o;
    }

    public static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        return GSON.toJsonTree(value);
    }

    /** Variants of a field name: as given, snake_case and camelCase. */
    public static String snake(String key) {
        return key.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
    }

    static List<String> spellings(String key) {
        List<String> out = new ArrayList<>();
        out.add(key);
        String snake = snake(key);
        if (!out.contains(snake)) {
            out.add(snake);
        }
        StringBuilder camel = new StringBuilder();
        boolean up = false;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                camel.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        if (!out.contains(camel.toString())) {
            out.add(camel.toString());
        }
        return out;
    }

    /** The first present, non-null value among the names (each also tried in snake and camel case). */
    public static JsonElement get(JsonElement o, String... keys) {
        if (o == null || !o.isJsonObject()) {
            return null;
        }
        JsonObject obj = o.getAsJsonObject();
        for (String key : keys) {
            for (String k : spellings(key)) {
                JsonElement e = obj.get(k);
                if (e != null && !e.isJsonNull()) {
                    return e;
                }
            }
        }
        return null;
    }

    public static String str(JsonElement o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** A non-empty string, or an ApiError 4001001 naming the first key. */
    public static String required(JsonElement o, String... keys) {
        String s = str(o, keys);
        if (s == null || s.isEmpty()) {
            throw ApiError.badRequest("param " + keys[0] + " is required");
        }
        return s;
    }

    public static Integer integer(JsonElement o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static int integer(JsonElement o, int def, String... keys) {
        Integer i = integer(o, keys);
        return i == null ? def : i;
    }

    public static Boolean bool(JsonElement o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsDouble() != 0;
        }
        return Boolean.parseBoolean(p.getAsString());
    }

    public static JsonObject objAt(JsonElement o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray arrAt(JsonElement o, String... keys) {
        JsonElement e = get(o, keys);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    out.add(item.getAsString());
                } else if (item.isJsonObject() && item.getAsJsonObject().has("id")) {
                    out.add(item.getAsJsonObject().get("id").getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** Copies the named fields (when present) from src to dst under their snake_case names. */
    public static void copy(JsonElement src, JsonObject dst, String... keys) {
        for (String key : keys) {
            JsonElement e = get(src, key);
            if (e != null) {
                dst.add(snake(key), e.deepCopy());
            }
        }
    }

    /** Server time, in the format the app parses (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'). */
    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The envelope of the estate services: {"status":200,"code":200,"msg":"success","data":data}. */
    public static JsonObject ok(Object data) {
        JsonObject o = obj("status", 200, "code", 200, "msg", "success");
        if (data != null) {
            o.add("data", toElement(data));
        }
        return o;
    }

    // ---------------------------------------------------------------- list queries

    /**
     * Applies a list request to records: "query" conditions (plain values mean equality; objects
     * hold operators such as {"$eq":v}, {"$in":[..]}, {"$gte":v}, {"$regex":s}, {"$like":s}, with
     * or without the "$"), "order" {field: "asc"|"desc"} or "sort" [{field: dir}], and paging by
     * offset/limit or page/size. Returns {"count": total matches, "list": [page]}.
     */
    public static JsonObject page(Collection<JsonObject> records, JsonElement request) {
        List<JsonObject> matched = filter(records, objAt(request, "query"));
        sort(matched, request);
        int total = matched.size();
        int offset = integer(request, 0, "offset");
        Integer limit = integer(request, "limit");
        Integer page = integer(request, "page");
        Integer size = integer(request, "size");
        if (size != null && size > 0) {
            limit = size;
            offset = (Math.max(page == null ? 1 : page, 1) - 1) * size;
        }
        int from = Math.min(Math.max(offset, 0), total);
        int to = limit == null || limit <= 0 ? total : Math.min(total, from + limit);
        JsonArray list = new JsonArray();
        for (JsonObject o : matched.subList(from, to)) {
            list.add(o);
        }
        return obj("count", total, "list", list);
    }

    public static List<JsonObject> filter(Collection<JsonObject> records, JsonObject query) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) {
            if (matches(r, query)) {
                out.add(r);
            }
        }
        return out;
    }

    public static boolean matches(JsonObject record, JsonObject query) {
        if (query == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> cond : query.entrySet()) {
            JsonElement actual = get(record, cond.getKey());
            JsonElement c = cond.getValue();
            if (c.isJsonObject() && !c.getAsJsonObject().entrySet().isEmpty()
                    && isOperatorObject(c.getAsJsonObject())) {
                for (Map.Entry<String, JsonElement> op : c.getAsJsonObject().entrySet()) {
                    if (!test(op.getKey().replace("$", "").toLowerCase(Locale.ROOT), actual, op.getValue())) {
                        return false;
                    }
                }
            } else if (!test("eq", actual, c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperatorObject(JsonObject o) {
        for (String k : o.keySet()) {
            String op = k.replace("$", "").toLowerCase(Locale.ROOT);
            if (!(op.equals("eq") || op.equals("ne") || op.equals("gt") || op.equals("gte") || op.equals("lt")
                    || op.equals("lte") || op.equals("in") || op.equals("nin") || op.equals("regex")
                    || op.equals("like") || op.equals("value") || op.equals("values"))) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(String op, JsonElement actual, JsonElement expected) {
        switch (op) {
            case "eq":
            case "value":
                if (expected != null && expected.isJsonArray()) {
                    return test("in", actual, expected);
                }
                return same(actual, expected);
            case "ne":
                return !same(actual, expected);
            case "in":
            case "values":
                if (expected != null && expected.isJsonArray()) {
                    for (JsonElement e : expected.getAsJsonArray()) {
                        if (same(actual, e)) {
                            return true;
                        }
                    }
                    return false;
                }
                return same(actual, expected);
            case "nin":
                return !test("in", actual, expected);
            case "gt":
                return compare(actual, expected) > 0;
            case "gte":
                return compare(actual, expected) >= 0;
            case "lt":
                return compare(actual, expected) < 0;
            case "lte":
                return compare(actual, expected) <= 0;
            case "regex":
                return actual != null && actual.isJsonPrimitive()
                        && Pattern.compile(expected.getAsString()).matcher(actual.getAsString()).find();
            case "like":
                return actual != null && actual.isJsonPrimitive()
                        && actual.getAsString().toLowerCase(Locale.ROOT).contains(expected.getAsString().toLowerCase(Locale.ROOT));
            default:
                return true;
        }
    }

    static boolean same(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) {
            return b == null || b.isJsonNull();
        }
        if (b == null || b.isJsonNull()) {
            return false;
        }
        if (a.isJsonArray() && b.isJsonPrimitive()) {
            for (JsonElement e : a.getAsJsonArray()) {
                if (same(e, b)) {
                    return true;
                }
            }
            return false;
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            try {
                if (pa.isNumber() || pb.isNumber()) {
                    return Double.parseDouble(pa.getAsString()) == Double.parseDouble(pb.getAsString());
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return pa.getAsString().equals(pb.getAsString());
        }
        return a.equals(b);
    }

    static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull() || !a.isJsonPrimitive()) {
            return (b == null || b.isJsonNull()) ? 0 : -1;
        }
        if (b == null || b.isJsonNull() || !b.isJsonPrimitive()) {
            return 1;
        }
        try {
            return Double.compare(Double.parseDouble(a.getAsString()), Double.parseDouble(b.getAsString()));
        } catch (NumberFormatException e) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }

    private static void sort(List<JsonObject> list, JsonElement request) {
        List<String[]> keys = new ArrayList<>();
        JsonObject order = objAt(request, "order");
        if (order != null) {
            for (Map.Entry<String, JsonElement> e : order.entrySet()) {
                keys.add(new String[]{e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "asc"});
            }
        }
        JsonArray sortList = arrAt(request, "sort");
        if (sortList != null) {
            for (JsonElement item : sortList) {
                if (item.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                        keys.add(new String[]{e.getKey(), e.getValue().getAsString()});
                    }
                }
            }
        }
        if (keys.isEmpty()) {
            return;
        }
        list.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                for (String[] k : keys) {
                    int c = Json.compare(get(x, k[0]), get(y, k[0]));
                    if (c != 0) {
                        return "desc".equalsIgnoreCase(k[1]) ? -c : c;
                    }
                }
                return 0;
            }
        });
    }
}
