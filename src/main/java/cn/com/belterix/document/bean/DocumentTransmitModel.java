/*
 * One forwarding record: the sender, their school, the send time and a list holding one receipt
 * entry per recipient.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公文-转发记录
 */
public class DocumentTransmitModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; //转发人
	private String schoolName;
	private String scrq; //转发时间
	private List<DocumentTransmitJsDetailModel> jsDetail; //接收情况

	public String getName() {
		return name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getScrq() {
		return scrq;
	}

	public List<DocumentTransmitJsDetailModel> getJsDetail() {
		return jsDetail;
	}
}
