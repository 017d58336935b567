/*
 * Contract for turning a recognition JSON object into a result object.
 */
package cn.com.belterix.aiui.parser;

import org.json.JSONObject;

public interface AiUiJsonParser {
    Object parse(JSONObject jsonObject);
}
