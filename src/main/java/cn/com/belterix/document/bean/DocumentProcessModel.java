/*
 * One handling step in a document's process history: handler, stage, advice, time, result, read
 * flag and the attachments handled at that step. Every value is a read-only string except the
 * attachment list, which is null when absent.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公文-办理过程
 */
public class DocumentProcessModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; //办理人
	private String level; //环节
	private String advice; //办理意见
	private String time; //办理时间
	private String cz; //处理结果，空为未处理
	private String readFlag; //0未读 1已读
	private List<DocumentFileModel> handleAttaches; //处理附件

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getAdvice() {
		return advice;
	}

	public String getTime() {
		return time;
	}

	public String getCz() {
		return cz;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public List<DocumentFileModel> getHandleAttaches() {
		return handleAttaches;
	}
}
