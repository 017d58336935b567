/*
 * Reads one homework attachment from JSON: its types, name, three URLs, extension, size, duration,
 * index, attachment id and context id. A JSON error is printed and swallowed, and the method still
 * returns this.
 */
package com.iflytek.eclass.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCardAttachItemModel extends BaseModel {
    private static final long serialVersionUID = 958571380355078214L;
    public int type;
    public int homeworkAttachType;
    public String attachName;
    public String thumbUrl;
    public String previewUrl;
    public String downloadUrl;
    public String extension;
    public int size;
    /**
     * A long here, while HomeworkCardAttachInfoItemModel keeps duration as an int.
     */
    public long duration;
    public int index;
    public int attachId;
    public String contextId;

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // Each required read throws when its key is missing, and the first throw skips all
            // later reads, the optional ones included. Example: if thumbUrl is missing, type,
            // homeworkAttachType and attachName are filled and every later field keeps its default
            // of null or 0.
            type = jsonObject.getInt("type");
            homeworkAttachType = jsonObject.getInt("homeworkAttachType");
            attachName = jsonObject.getString("attachName");
            thumbUrl = jsonObject.getString("thumbUrl");
            previewUrl = jsonObject.getString("previewUrl");
            downloadUrl = jsonObject.getString("downloadUrl");
            extension = jsonObject.getString("extension");
            // The optional reads fall back to 0, 0L and an empty string when their keys are
            // missing.
            size = jsonObject.optInt("size");
            duration = jsonObject.optLong("duration");
            index = jsonObject.optInt("index");
            attachId = jsonObject.optInt("attachId");
            contextId = jsonObject.optString("contextId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
