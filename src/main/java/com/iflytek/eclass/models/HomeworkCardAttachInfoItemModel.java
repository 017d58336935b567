/*
 * Reads one homework attachment description from JSON: its type, duration, attachment type, index
 * and question index. The file name is never read from JSON; it is set only through setFileName.
 */
package com.iflytek.eclass.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCardAttachInfoItemModel extends BaseModel {
    public int type;// 1 音频, 2表示图片, 3表示video 4表示文档(现在没有)
    public int duration;
    public int homeworkAttachType;
    public int index;
    private String fileName;
    public int questionIndex; //-1为做题卡初始附件 非-1为答题附件
    
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // These four reads are required and run in order: if one key is missing the exception
            // skips every read after it, so those fields keep their earlier values, 0 on a new
            // object.
            type = jsonObject.getInt("type");
            duration = jsonObject.getInt("duration");
            homeworkAttachType = jsonObject.getInt("homeworkAttachType");
            index = jsonObject.getInt("index");
            // optInt gives 0 when the key is missing, not -1, so a missing questionIndex reads as
            // an answer attachment for index 0.
            questionIndex = jsonObject.optInt("questionIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
