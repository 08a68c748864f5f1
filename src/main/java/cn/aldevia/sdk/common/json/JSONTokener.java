/*
 * Recursive-descent parser over a string with one read position. It turns JSON text into
 * JSONObject, JSONArray, String, Integer, Long, Double, Boolean or JSONObject.NULL. nextValue
 * looks at the next non-whitespace character and dispatches to the object, array, string or
 * literal reader, which call nextValue again for nested values. Callers parse one value and then
 * call ensureEnd, and every error message carries the position reached. Single-quoted strings are
 * accepted as well as double-quoted ones.
 */
package cn.aldevia.sdk.common.json;

/**
 * JSON 文本解析器，把文本读成 JSONObject、JSONArray、String、Boolean、Number 或 JSONObject.NULL
 */
class JSONTokener {

    private final String in;
    /**
     * Index of the next character to read. Every reader advances it past what it consumed.
     */
    private int pos;

    JSONTokener(String in) {
        // Rejected here so the readers can assume a non-null text.
        if (in == null) {
            throw new JSONException("json text is null");
        }
        this.in = in;
    }

    Object nextValue() {
        int c = nextClean();
        switch (c) {
            case -1:
                throw syntaxError("end of input");
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
            case '\'':
                return nextString((char) c);
            default:
                // Steps back so readLiteral sees the character that nextClean already consumed.
                pos--;
                return readLiteral();
        }
    }

    /**
     * 解析完一个值后，后面只允许空白
     */
    void ensureEnd() {
        if (nextClean() != -1) {
            throw syntaxError("unexpected trailing characters");
        }
    }

    private int nextClean() {
        while (pos < in.length()) {
            // Skips anything Character.isWhitespace accepts, not only JSON's own whitespace
            // characters. A return of -1 marks the end of text.
            char c = in.charAt(pos++);
            if (!Character.isWhitespace(c)) {
                return c;
            }
        }
        return -1;
    }

    private String nextString(char quote) {
        StringBuilder sb = new StringBuilder();
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            // The closing quote must match the opening one, so a double quote inside a
            // single-quoted string is plain text.
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                // A backslash as the last character falls through to the unterminated-string
                // error.
                if (pos >= in.length()) {
                    break;
                }
                char e = in.charAt(pos++);
                switch (e) {
                    case 'b':
                        sb.append('\b');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'u':
                        // The u escape needs four more characters, so an escape cut off by the end
                        // of text fails here.
                        if (pos + 4 > in.length()) {
                            throw syntaxError("bad unicode escape");
                        }
                        try {
                            sb.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException nfe) {
                            throw syntaxError("bad unicode escape");
                        }
                        pos += 4;
                        break;
                    default:
                        // Any other escaped character stands for itself, so an escaped quote gives
                        // a quote and an escaped slash gives a slash.
                        sb.append(e);
                        break;
                }
            } else {
                sb.append(c);
            }
        }
        throw syntaxError("unterminated string");
    }

    private Object readLiteral() {
        int start = pos;
        while (pos < in.length()) {
            char c = in.charAt(pos);
            // A literal runs until a structural character or whitespace, so "12}" reads 12 and
            // leaves the brace for the caller.
            if (c == ',' || c == '}' || c == ']' || c == ':' || Character.isWhitespace(c)) {
                break;
            }
            pos++;
        }
        String literal = in.substring(start, pos);
        // Happens when a delimiter sits where a value is expected, as in "[,1]".
        if (literal.isEmpty()) {
            throw syntaxError("expected a value");
        }
        if ("null".equals(literal)) {
            return JSONObject.NULL;
        }
        if ("true".equals(literal)) {
            return Boolean.TRUE;
        }
        if ("false".equals(literal)) {
            return Boolean.FALSE;
        }
        char first = literal.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                // Text with no dot or exponent is an integer: Integer when it fits, e.g. 12, and
                // Long otherwise, e.g. 3000000000. Any other number becomes Double, e.g. 1.5 or
                // 2e3.
                if (literal.indexOf('.') < 0 && literal.indexOf('e') < 0 && literal.indexOf('E') < 0) {
                    long l = Long.parseLong(literal);
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                        return (int) l;
                    }
                    return l;
                }
                return Double.valueOf(literal);
            } catch (NumberFormatException e) {
                throw syntaxError("bad number " + literal);
            }
        }
        throw syntaxError("unexpected literal " + literal);
    }

    private JSONObject readObject() {
        JSONObject result = new JSONObject();
        int c = nextClean();
        if (c == '}') {
            return result;
        }
        // Puts back the first key character. At end of text nothing was consumed, and the next
        // nextValue reports end of input.
        if (c != -1) {
            pos--;
        }
        while (true) {
            Object name = nextValue();
            // Keys must be quoted. A bare word such as true parses as a literal and is rejected
            // here.
            if (!(name instanceof String)) {
                throw syntaxError("names must be strings");
            }
            if (nextClean() != ':') {
                throw syntaxError("expected ':'");
            }
            // A repeated key replaces the earlier value. A parsed null is stored as
            // JSONObject.NULL rather than removing the key.
            result.put((String) name, nextValue());
            c = nextClean();
            if (c == '}') {
                return result;
            }
            // A trailing comma as in {"a":1,} fails on the next pass, where nextValue meets "}"
            // and reports that a value was expected.
            if (c != ',') {
                throw syntaxError("expected ',' or '}'");
            }
        }
    }

    private JSONArray readArray() {
        JSONArray result = new JSONArray();
        int c = nextClean();
        if (c == ']') {
            return result;
        }
        // Same step-back as in readObject, so the first element is read whole by nextValue.
        if (c != -1) {
            pos--;
        }
        while (true) {
            // Parsed values are already JSON-ready, so wrapping in put leaves them unchanged.
            result.put(nextValue());
            c = nextClean();
            if (c == ']') {
                return result;
            }
            if (c != ',') {
                throw syntaxError("expected ',' or ']'");
            }
        }
    }

    private JSONException syntaxError(String message) {
        // The position is the read index when the error was found, usually just past the offending
        // character.
        return new JSONException(message + " at " + pos);
    }
}
