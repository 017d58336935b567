/*
 * Receipt status of one forwarded copy: who received it and at which school, whether it was signed
 * for and read, the forwarding note, the time and the attached files.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公文-转发接收情况
 */
public class DocumentTransmitJsDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String transmitTo; //接收人
	private String schoolName;
	/**
	 * Both status flags are text codes, and a null value matches neither code.
	 */
	private String transmitSign; //0未签收 1已签收
	private String isRead; //1已读
	private String transmitReason; //转发说明
	private String time;
	private List<DocumentFileModel> transmitAttaches; //转发附件

	public String getTransmitTo() {
		return transmitTo;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getTransmitSign() {
		return transmitSign;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getTransmitReason() {
		return transmitReason;
	}

	public String getTime() {
		return time;
	}

	public List<DocumentFileModel> getTransmitAttaches() {
		return transmitAttaches;
	}
}
