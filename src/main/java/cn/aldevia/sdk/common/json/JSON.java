/*
 * Shared helpers for JSONObject and JSONArray. They convert stored values leniently to Boolean,
 * Double, Integer and Long, returning null when no conversion applies. They also build the
 * type-mismatch exception that get* methods throw, and write values and quoted strings as compact
 * JSON text.
 */
package cn.aldevia.sdk.common.json;

/**
 * 类型转换与输出的共用部分
 */
final class JSON {

    private JSON() {
    }

    /**
     * Only Boolean values and the texts "true" and "false" in any letter case convert. Numbers
     * such as 1 give null.
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return null;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Spaces are trimmed first, so " 2.5 " gives 2.5. Text that does not parse gives
                // null.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Narrowed with intValue, so 12.9 gives 12.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            // Parsed as long first so decimal text also works: "12.7" gives 12, then intValue
            // narrows it.
            Long l = toLong(value);
            return l == null ? null : l.intValue();
        }
        return null;
    }

    static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException ignored) {
                try {
                    // Fallback for decimal or exponent text: "1e3" gives 1000 and "-7.9" gives -7,
                    // since the cast truncates toward zero.
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException ignored2) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The message names the index or key, the value and its runtime class, e.g. Value abc at count
     * of type java.lang.String cannot be converted to int.
     */
    static JSONException typeMismatch(Object indexOrName, Object actual, String requiredType) {
        return new JSONException("Value " + actual + " at " + indexOrName + " of type "
                + (actual == null ? "null" : actual.getClass().getName()) + " cannot be converted to " + requiredType);
    }

    static void writeValue(StringBuilder sb, Object value) {
        // Java null and JSONObject.NULL are both written as null.
        if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else if (value instanceof JSONObject) {
            ((JSONObject) value).write(sb);
        } else if (value instanceof JSONArray) {
            ((JSONArray) value).write(sb);
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            Number n = (Number) value;
            double d = n.doubleValue();
            // NaN and infinities have no JSON form, so they are written as null.
            if ((n instanceof Double || n instanceof Float) && (Double.isNaN(d) || Double.isInfinite(d))) {
                sb.append("null");
            } else if ((n instanceof Double || n instanceof Float) && d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(n);
            }
        } else {
            // Strings, characters and any other object are written as the quoted text of
            // String.valueOf.
            quote(sb, String.valueOf(value));
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    // Other characters below 0x20 become a backslash-u escape with four lowercase
                    // hex digits, such as 001f for 0x1f.
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('"');
    }
}
