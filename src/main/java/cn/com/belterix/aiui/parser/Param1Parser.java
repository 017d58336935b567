/*
 * Turns a one-slot intent into a MessageBean carrying the category and the first slot's value.
 */
package cn.com.belterix.aiui.parser;

import cn.com.belterix.aiui.bean.MessageBean;

import org.json.JSONObject;

/**
 * //拨打填值
 * 示例：
 *         拨通110
 *          "answer":  "text":"拨通110"
 *          "semantic" : {
 *           "intent" : "BELTERIX.call",
 *           "slots" : [ {
 *             "name" : "phonenumber",
 *             "value" : "110",
 *             "normsValue" : "110"
 *          } ]
 */
public class Param1Parser implements AiUiJsonParser {
    private String category;

    Param1Parser(String category) {
        this.category = category;
    }

    @Override
    public Object parse(JSONObject jsonObject) {
        try {
            // Expects semantic as an array and reads semantic[0].slots[0].value; a missing key, a
            // wrong type or an empty array throws, the catch prints it and the method returns
            // null.
            String name = jsonObject.getJSONArray("semantic").getJSONObject(0).getJSONArray("slots").getJSONObject(0).getString("value");

            return new MessageBean(category,name,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
