/*
 * Holds one question-card attachment as public serializable fields. The fields either keep their
 * defaults or are copied from an attachment item model by the second constructor.
 */
package com.iflytek.eclass.databody;

import com.iflytek.eclass.models.HomeworkCardAttachItemModel;

import java.io.Serializable;

public class CardAttachmentData implements Serializable {
    public int attachId;
    public String attachName = "";
    public String thumbUrl = "";
    public String previewUrl = "";
    public String downloadUrl = "";
    public int viewCount = 0;
    public int attachType = -1;
    public long duration = 0L;
    public int attachSize = 0;

    public CardAttachmentData() {}

    /**
     * Copies each field straight from the model. attachId takes the model's index and attachType
     * takes its homework attach type, so the -1 type default survives only through the no-argument
     * constructor.
     */
    public CardAttachmentData(HomeworkCardAttachItemModel homeworkCardAttachItemModel) {
        this.attachId = homeworkCardAttachItemModel.index;
        this.attachName = homeworkCardAttachItemModel.attachName;
        this.thumbUrl = homeworkCardAttachItemModel.thumbUrl;
        this.previewUrl = homeworkCardAttachItemModel.previewUrl;
        this.downloadUrl = homeworkCardAttachItemModel.downloadUrl;
        this.attachType = homeworkCardAttachItemModel.homeworkAttachType;
        this.duration = homeworkCardAttachItemModel.duration;
        this.attachSize = homeworkCardAttachItemModel.size;
        this.attachName = homeworkCardAttachItemModel.attachName;
    }

}
