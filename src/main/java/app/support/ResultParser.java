package app.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析: the dictation result JSON {"ws":[{"cw":[{"w":"词"}, ...]}, ...]} gives the text of
 * the first candidate of each word, joined in order. Text that is not such JSON gives "".
 */
public final class ResultParser {

    private ResultParser() {
    }

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null || json.length() == 0) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
