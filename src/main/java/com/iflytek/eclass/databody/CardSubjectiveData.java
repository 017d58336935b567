/*
 * Holds a subjective card: picture attachments, answer text, a comment and an appraisal grade. The
 * attachment list feeds two parallel outputs matched by list position: File objects from
 * getAttachFileList and descriptor models from getAttachFileInfoList. getAttachFileList writes
 * each attachment's name from its path, and getAttachFileInfoList reads that name, so calling the
 * former first gives descriptors with current file names.
 */
package com.iflytek.eclass.databody;

import com.iflytek.eclass.models.HomeworkCardAttachInfoItemModel;
import com.iflytek.utilities.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CardSubjectiveData implements CardBaseQuestionData {
    public List<CardAttachmentData> piclist;
    public String answer;
    public String comment;
    public int appraise;

    public CardSubjectiveData() {
        this.piclist = new ArrayList<CardAttachmentData>();
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answerString) {
        this.answer = answerString;
    }

    /**
     * Treats each previewUrl as a local path: "/a/b/p1.jpg" gives a File whose name "p1.jpg" is
     * stored back into attachName.
     */
    public ArrayList<File> getAttachFileList() {
        ArrayList<File> fileList = new ArrayList<File>();
        for (int i=0; i<this.piclist.size(); ++i) {
            File file = new File(this.piclist.get(i).previewUrl);
            this.piclist.get(i).attachName = file.getName();
            fileList.add(file);
        }
        return fileList;
    }

    /**
     * Entry i here matches position i in the list from getAttachFileList. Every entry gets type 0,
     * duration 0 and attach type 3.
     */
    public ArrayList<HomeworkCardAttachInfoItemModel> getAttachFileInfoList(int questionIndex) {
        ArrayList<HomeworkCardAttachInfoItemModel> modelList = new ArrayList<HomeworkCardAttachInfoItemModel>();
        for (int i=0; i<this.piclist.size(); ++i) {
            HomeworkCardAttachInfoItemModel model = new HomeworkCardAttachInfoItemModel();
            model.type = 0;
            model.duration = 0;
            model.homeworkAttachType = 3; // 附件类型
            model.index = i;
            model.questionIndex = questionIndex;
            model.setFileName(this.piclist.get(i).attachName);
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * Maps "1" to 3, "2" to 2, "0" to 1 and anything else to 0, which isAppraised treats as not
     * appraised. A null string throws.
     */
    public static int convertAppraise(String appraiseStr) {
        if ((appraiseStr.equals("1"))) {
            return 3;
        } else if ((appraiseStr.equals("2"))) {
            return 2;
        } else if ((appraiseStr.equals("0"))) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Whether the card is answered depends only on the attachment list, not on the answer text.
     */
    public boolean isAnswered() {
        if (Util.isEmptyList(piclist)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isAppraised() {
        if (0 == this.appraise)
            return false;
        else
            return true;
    }

    @Override
    public int getType() {
        return SUBJECTIVE;
    }

}
