/*
 * Carries the reply of the keyword list searches: the receiving-list and write-list search tasks
 * both return this type. It holds ten separately named slots of DocumentRoutingSearchItemModel,
 * each with a plain getter and setter, and a caller reads whichever slots it needs. A slot that
 * was never set stays null, and nothing here checks, fills or combines the slots.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * Serializing an instance succeeds only if each non-null DocumentRoutingSearchItemModel it holds
 * is itself serializable, because the fields are written by default Java serialization.
 */
public class DocumentRoutingSearchResult implements Serializable {

    /**
     * The first four slots carry no receiving prefix and combine action or done with flowMe or
     * notify. Each getter returns whatever was last set, or null.
     */
    private DocumentRoutingSearchItemModel actionFlowMe;

    private DocumentRoutingSearchItemModel actionNotify;

    private DocumentRoutingSearchItemModel doneFlowMe;

    private DocumentRoutingSearchItemModel doneNotify;

    /**
     * receivingRead and receivingRegister are the two receiving slots outside the action/done and
     * flowMe/notify pattern that the other eight follow.
     */
    private DocumentRoutingSearchItemModel receivingRead;

    private DocumentRoutingSearchItemModel receivingRegister;

    private DocumentRoutingSearchItemModel receivingDoneFlowMe;
    
    private DocumentRoutingSearchItemModel receivingActionFlowMe;
    
    private DocumentRoutingSearchItemModel receivingDoneNotify;
    
    private DocumentRoutingSearchItemModel receivingActionNotify;

    /**
     * Getters and setters pass the same object reference in and out, so a caller that changes a
     * returned model changes the one held here.
     */
    public DocumentRoutingSearchItemModel getActionFlowMe() {
        return actionFlowMe;
    }

    public void setActionFlowMe(DocumentRoutingSearchItemModel actionFlowMe) {
        this.actionFlowMe = actionFlowMe;
    }

    public DocumentRoutingSearchItemModel getActionNotify() {
        return actionNotify;
    }

    public void setActionNotify(DocumentRoutingSearchItemModel actionNotify) {
        this.actionNotify = actionNotify;
    }

    public DocumentRoutingSearchItemModel getDoneFlowMe() {
        return doneFlowMe;
    }

    public void setDoneFlowMe(DocumentRoutingSearchItemModel doneFlowMe) {
        this.doneFlowMe = doneFlowMe;
    }

    public DocumentRoutingSearchItemModel getDoneNotify() {
        return doneNotify;
    }

    public void setDoneNotify(DocumentRoutingSearchItemModel doneNotify) {
        this.doneNotify = doneNotify;
    }

    public DocumentRoutingSearchItemModel getReceivingRead() {
        return receivingRead;
    }

    public void setReceivingRead(DocumentRoutingSearchItemModel receivingRead) {
        this.receivingRead = receivingRead;
    }

    public DocumentRoutingSearchItemModel getReceivingRegister() {
        return receivingRegister;
    }

    public void setReceivingRegister(DocumentRoutingSearchItemModel receivingRegister) {
        this.receivingRegister = receivingRegister;
    }

    public DocumentRoutingSearchItemModel getReceivingDoneFlowMe() {
        return receivingDoneFlowMe;
    }

    public void setReceivingDoneFlowMe(DocumentRoutingSearchItemModel receivingDoneFlowMe) {
        this.receivingDoneFlowMe = receivingDoneFlowMe;
    }

    public DocumentRoutingSearchItemModel getReceivingActionFlowMe() {
        return receivingActionFlowMe;
    }

    public void setReceivingActionFlowMe(
            DocumentRoutingSearchItemModel receivingActionFlowMe) {
        this.receivingActionFlowMe = receivingActionFlowMe;
    }

    public DocumentRoutingSearchItemModel getReceivingDoneNotify() {
        return receivingDoneNotify;
    }

    public void setReceivingDoneNotify(
            DocumentRoutingSearchItemModel receivingDoneNotify) {
        this.receivingDoneNotify = receivingDoneNotify;
    }

    public DocumentRoutingSearchItemModel getReceivingActionNotify() {
        return receivingActionNotify;
    }

    public void setReceivingActionNotify(
            DocumentRoutingSearchItemModel receivingActionNotify) {
        this.receivingActionNotify = receivingActionNotify;
    }
    
    
}
