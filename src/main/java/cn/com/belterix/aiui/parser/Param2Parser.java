/*
 * Turns a one- or two-slot intent into a MessageBean whose two text fields come from the slots'
 * normValue entries, taken by position.
 */
package cn.com.belterix.aiui.parser;

import cn.com.belterix.aiui.bean.MessageBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * // 发送、查询消息
 * 示例：
 *          "semantic" : [ {
 *           "intent" : "BELTERIX.send_message",
 *           "normScore" : 1,
 *           "slots" : [ {
 *             "name" : "msg_key",
 *             "value" : "甲流",
 *             "normValue" : "甲流"
 *          }, {
 *             "name" : "receiver",
 *             "value" : "...",
 *             "normValue" : "..."
 *          } ]
 */
public class Param2Parser implements AiUiJsonParser {
    private String category;

    Param2Parser(String category) {
        this.category = category;
    }

    @Override
    public Object parse(JSONObject jsonObject) {
        try {
            String param1,param2;
            param1 = param2 = null;
            // optJSONArray gives null when semantic is absent or not an array; the isNull call
            // below then throws and the catch returns null.
            JSONArray jsonArray = jsonObject.optJSONArray("semantic");

            // isNull is also true past the end, so an empty semantic array yields a bean with both
            // fields null.
            if (!jsonArray.isNull(0)){
                jsonArray = jsonArray.getJSONObject(0).getJSONArray("slots");
                // Slot order, not slot name, decides placement: two slots give (category, slot0,
                // slot1), and one slot gives (category, slot0, null).
                boolean isNull = jsonArray.isNull(1);
                if (!isNull){
                    param1 = jsonArray.getJSONObject(0).getString("normValue");
                    param2 = jsonArray.getJSONObject(1).getString("normValue");
                }else{
                    param1 = jsonArray.getJSONObject(0).getString("normValue");
                    param2 = null;
                }
            }

            return new MessageBean(category,param1,param2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
