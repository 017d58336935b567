package com.iflytek.eclass.models;

import java.io.Serializable;

public class TaskDetailResultModel implements Serializable {
	
    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String status;
	private int statusCode;
	/**
	 * Starts as a fresh TaskDetailModel, so getResult() returns null only after setResult(null).
	 */
	private TaskDetailModel result = new TaskDetailModel();
    /**
     * Null until set; the string is stored as given.
     */
    private String answerPubTime;
    
    /**
     * @return the answerPubTime
     */
    public String getAnswerPubTime() {
        return answerPubTime;
    }
    /**
     * @param answerPubTime the answerPubTime to set
     */
    public void setAnswerPubTime(String answerPubTime) {
        this.answerPubTime = answerPubTime;
    }
    /**
     * @return the result
     */
    public TaskDetailModel getResult() {
        return result;
    }
    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }
    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * @param result the result to set
     */
    public void setResult(TaskDetailModel result) {
        this.result = result;
    }
    
    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
