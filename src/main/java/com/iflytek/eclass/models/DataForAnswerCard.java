/*
 * Holds homework answer-card data for one of three views and turns it into a FeedModel for one
 * question. setType picks the view, and the matching setter must supply the model that view reads.
 * getFeedModel then dispatches on type to one of three private fillers. Each filler copies
 * content, deadline, source app and title, then converts HomeworkCardAttachItemModel entries into
 * FeedAttachmentModel attachments and marks the feed with typeExt 1 and status 1.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

public class DataForAnswerCard {
    //0:查看作业详情；1:查看作业提交信息；2:查看作业批阅信息
    private int type = -1;

    /**
     * Only the model that matches type is read; the other two may stay null.
     */
    private HomeworkCardDetailModel modelOne;
    private HomeworkCardSubmittedModel modelTwo;
    private HomeworkCardCheckedModel modelThree;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeworkCardDetailModel getModelOne() {
        return modelOne;
    }

    public void setModelOne(HomeworkCardDetailModel modelOne) {
        this.modelOne = modelOne;
    }

    public HomeworkCardSubmittedModel getModelTwo() {
        return modelTwo;
    }

    public void setModelTwo(HomeworkCardSubmittedModel modelTwo) {
        this.modelTwo = modelTwo;
    }

    public HomeworkCardCheckedModel getModelThree() {
        return modelThree;
    }

    public void setModelThree(HomeworkCardCheckedModel modelThree) {
        this.modelThree = modelThree;
    }

    /**
     * Builds a new FeedModel on each call. index selects the question only for types 1 and 2.
     */
    public FeedModel getFeedModel(int index){
        if(type != 0 && type != 1 && type != 2){
            return null;
        }
        FeedModel fm = new FeedModel();
        if(type==0){
            getFromModelOne(index,fm);
        }else if(type==1){
            getFromModelTwo(index,fm);
        }else {
            getFromModelThree(index,fm);
        }

        return fm;
    }

    /**
     * Ignores index, because the detail model has a single attachList and every question gets the
     * same attachments. modelOne must be set first. Without an attachList the feed keeps only the
     * text fields, and typeExt and status are left untouched.
     */
    private void getFromModelOne(int index, FeedModel fm) {
        HomeworkCardDetailModel modelOne = this.modelOne;
        // Concatenating with an empty string turns any value into text, so a null content becomes
        // the four characters null rather than a null reference.
        fm.setContent(""+modelOne.content);
        fm.setDeadline(""+modelOne.deadLine);
        fm.setFromApp(modelOne.fromApp);
        HomeworkAssignGetModel hagm = new HomeworkAssignGetModel();
        hagm.setTitle(""+modelOne.title);
        fm.setHomeworkAssignNew(hagm);
        if(modelOne.attachList!=null){
            ArrayList<FeedAttachmentModel> fams = new ArrayList<>();
            for(int i = 0;i<modelOne.attachList.size();i++) {
                HomeworkCardAttachItemModel hcaim = modelOne.attachList.get(i);
                // The constructor cuts the name at its last dot, and it needs a non-null
                // attachName.
                FeedAttachmentModel fm1 = new FeedAttachmentModel(hcaim.attachName, hcaim.thumbUrl, hcaim.previewUrl, hcaim.downloadUrl, hcaim.type, hcaim.duration);
                fm1.setAttachSize(hcaim.size);
                // Puts back the full name the constructor shortened. For example, notes.pdf
                // becomes notes in the constructor and is reset to notes.pdf here.
                fm1.setAttachName(hcaim.attachName);
                fams.add(fm1);
            }
            fm.setAttachments(fams);
            // typeExt 1 and status 1 are set whenever an attachment list exists, even an empty
            // one.
            fm.setTypeExt(1);
            fm.setStatus(1);
        }
    }

    /**
     *
     * @param index  第几道题的下标
     * @param fm  课件
     */
    private void getFromModelTwo(int index, FeedModel fm) {
        HomeworkCardSubmittedModel modelTwo = this.modelTwo;
        fm.setContent(""+modelTwo.content);
        fm.setDeadline(""+modelTwo.deadLine);
        fm.setFromApp(modelTwo.fromApp);
        HomeworkAssignGetModel hagm = new HomeworkAssignGetModel();
        hagm.setTitle(""+modelTwo.title);
        fm.setHomeworkAssignNew(hagm);
        // When there is no answer card, no answer list, no entry at index or no attachList for it,
        // fm keeps only content, deadline, app and title. index must be a valid position in the list.
        if(modelTwo.answerCardGet==null||modelTwo.answerCardGet.questionsAnswerList==null
                ||modelTwo.answerCardGet.questionsAnswerList.get(index)==null
                ||modelTwo.answerCardGet.questionsAnswerList.get(index).attachList==null){
            return;
        }
        // Attachments come only from the answer at index; the attachments of other questions are
        // left out.
        ArrayList<FeedAttachmentModel> fams = new ArrayList<>();
        for(int i = 0;i<modelTwo.answerCardGet.questionsAnswerList.get(index).attachList.size();i++){
            HomeworkCardAttachItemModel hcaim = modelTwo.answerCardGet.questionsAnswerList.get(index).attachList.get(i);
            FeedAttachmentModel fm1 = new FeedAttachmentModel(hcaim.attachName, hcaim.thumbUrl, hcaim.previewUrl, hcaim.downloadUrl, hcaim.type, hcaim.duration);
            fm1.setAttachSize(hcaim.size);
            fm1.setAttachName(hcaim.attachName);
            fams.add(fm1);
        }
        fm.setAttachments(fams);
        fm.setTypeExt(1);
        fm.setStatus(1);
    }

    /**
     * Same flow as the submitted view, except that it reads the checked card's questionCheckList.
     * The attachments are therefore those stored with the check of that question.
     */
    private void getFromModelThree(int index, FeedModel fm) {
        HomeworkCardCheckedModel modelThree = this.modelThree;
        fm.setContent(""+modelThree.content);
        fm.setDeadline(""+modelThree.deadLine);
        fm.setFromApp(modelThree.fromApp);
        HomeworkAssignGetModel hagm = new HomeworkAssignGetModel();
        hagm.setTitle(""+modelThree.title);
        fm.setHomeworkAssignNew(hagm);
        // This also returns early when the question's attachList is
        // null. index must be a valid position in the list.
        if(modelThree.checkCardGet==null||modelThree.checkCardGet.questionCheckList==null
                ||modelThree.checkCardGet.questionCheckList.get(index)==null
                ||modelThree.checkCardGet.questionCheckList.get(index).attachList==null){
            return;
        }
        ArrayList<FeedAttachmentModel> fams = new ArrayList<>();
        for(int i = 0;i<modelThree.checkCardGet.questionCheckList.get(index).attachList.size();i++){
            HomeworkCardAttachItemModel hcaim = modelThree.checkCardGet.questionCheckList.get(index).attachList.get(i);
            FeedAttachmentModel fm1 = new FeedAttachmentModel(hcaim.attachName, hcaim.thumbUrl, hcaim.previewUrl, hcaim.downloadUrl, hcaim.type, hcaim.duration);
            fm1.setAttachSize(hcaim.size);
            fm1.setAttachName(hcaim.attachName);
            fams.add(fm1);
        }
        fm.setAttachments(fams);
        fm.setTypeExt(1);
        fm.setStatus(1);
    }
}
