/*
 * Builds recognised dictation text from the JSON of one dictation result.
 */
package cn.com.belterix.aiui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析听写结果
 */
public class JsonParser {

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}, ...]}, ...]}：按顺序取每段第一个候选词拼成文字，解析失败返回空串
     */
    public static String parseIatResult(String json) {
        // The builder is returned even after an exception, so the output holds whatever was
        // appended before parsing failed.
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is kept. For example,
                // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". An empty cw array
                // throws here and stops the loop.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
