/*
 * Holds the full detail of one document as a mutable Serializable bean. It combines scalar
 * identity and flag fields, lists of approval, transmit, process and attachment models, and a
 * nested DispatchDetailBean. Each accessor only reads or writes its own field, with no validation
 * or derived values, so later readers see exactly what a caller or deserializer set. Reference
 * fields start as null and readOnly starts as false.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the stored lists, the dispatch bean and
 * lastHandleProcess, so it succeeds only when those objects and their elements are serializable
 * too.
 */
public class DocumentDetailResult implements Serializable{
    private String gwId;
	/**
	 * id and gwId are separate identifiers, and no accessor keeps them in step, so code that fills
	 * one must fill the other itself.
	 */
	private String id;
    private boolean readOnly;
    private  List<NextApprovalModel> nextApproval;
    private  List<DocumentTransmitModel> transmitDetail;
    private  List<DocumentProcessModel> handleProcess;
    private  String follow;
    private  DocumentDetailResult.DispatchDetailBean dispatchDetail;
    /**
     * Kept apart from handleProcess, and nothing here checks that it matches the last element of
     * that list, so both need updating when the process history changes.
     */
    private  DocumentProcessModel lastHandleProcess;
    private List<DocumentFileModel> docAttaches;
    private  String transmitType;
    /**
     * isOver, multiselect and follow are kept as text, not boolean, so callers compare string
     * values and must handle null.
     */
    private String isOver;
    private String multiselect;
    private String docName;
    private String docContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getTransmitType() {
        return transmitType;
    }

    public void setTransmitType(String transmitType) {
        this.transmitType = transmitType;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called isOver, while isReadOnly
     * exposes one called readOnly.
     */
    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }

    public String getMultiselect() {
        return multiselect;
    }

    public void setMultiselect(String multiselect) {
        this.multiselect = multiselect;
    }

    public DispatchDetailBean getDispatchDetail() {
        return dispatchDetail;
    }

    public void setDispatchDetail(DispatchDetailBean dispatchDetail) {
        this.dispatchDetail = dispatchDetail;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getDocContent() {
        return docContent;
    }

    public void setDocContent(String docContent) {
        this.docContent = docContent;
    }

    public List<DocumentFileModel> getDocAttaches() {
        return docAttaches;
    }

    public void setDocAttaches(List<DocumentFileModel> docAttaches) {
        this.docAttaches = docAttaches;
    }

    public List<NextApprovalModel> getNextApproval() {
        return nextApproval;
    }

    /**
     * The caller's list object is stored as given, not copied, so later changes to that list, or
     * to the list returned by the getter, show up in this bean.
     */
    public void setNextApproval(List<NextApprovalModel> nextApproval) {
        this.nextApproval = nextApproval;
    }

    public List<DocumentTransmitModel> getTransmitDetail() {
        return transmitDetail;
    }

    public void setTransmitDetail(List<DocumentTransmitModel> transmitDetail) {
        this.transmitDetail = transmitDetail;
    }

    public List<DocumentProcessModel> getHandleProcess() {
        return handleProcess;
    }

    public void setHandleProcess(List<DocumentProcessModel> handleProcess) {
        this.handleProcess = handleProcess;
    }

    public DocumentProcessModel getLastHandleProcess() {
        return lastHandleProcess;
    }

    public void setLastHandleProcess(DocumentProcessModel lastHandleProcess) {
        this.lastHandleProcess = lastHandleProcess;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing
     * DocumentDetailResult.
     */
    public static class DispatchDetailBean implements Serializable{

        private String schoolNum;
        private String comeDept;
        private String docType;
        private String urgentLevel;
        private String privacyLevel;
        private String docNum;
        private String writeDept;
        private String writer;
        /**
         * Declared as Object, so any value can be stored, and readers must check its runtime type
         * before casting.
         */
        private Object publicInfo;
        /**
         * Both are int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
         */
        private int isPublic;
        private int writeOrSign;
        private String promulgator;

        public String getSchoolNum() {
            return schoolNum;
        }

        public void setSchoolNum(String schoolNum) {
            this.schoolNum = schoolNum;
        }

        public String getComeDept() {
            return comeDept;
        }

        public void setComeDept(String comeDept) {
            this.comeDept = comeDept;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getUrgentLevel() {
            return urgentLevel;
        }

        public void setUrgentLevel(String urgentLevel) {
            this.urgentLevel = urgentLevel;
        }

        public String getPrivacyLevel() {
            return privacyLevel;
        }

        public void setPrivacyLevel(String privacyLevel) {
            this.privacyLevel = privacyLevel;
        }

        public String getDocNum() {
            return docNum;
        }

        public void setDocNum(String docNum) {
            this.docNum = docNum;
        }

        public String getWriteDept() {
            return writeDept;
        }

        public void setWriteDept(String writeDept) {
            this.writeDept = writeDept;
        }

        public String getWriter() {
            return writer;
        }

        public void setWriter(String writer) {
            this.writer = writer;
        }

        public Object getPublicInfo() {
            return publicInfo;
        }

        public void setPublicInfo(Object publicInfo) {
            this.publicInfo = publicInfo;
        }

        public int getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }

        public int getWriteOrSign() {
            return writeOrSign;
        }

        public void setWriteOrSign(int writeOrSign) {
            this.writeOrSign = writeOrSign;
        }

        public String getPromulgator() {
            return promulgator;
        }

        public void setPromulgator(String promulgator) {
            this.promulgator = promulgator;
        }
    }


}
