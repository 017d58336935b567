/*
 * An approval flow a document can take, with a select flag for the chosen flow. The three
 * permission flags are strings, so checks compare them against "0" as text, and any other value,
 * including null, is not the disabling value.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-审批流程
 */
public class DocumentSplcModle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String mc; //流程名称
	private String hasSp; //"0"表示无需审批
	private String inFw; //"0"表示不能校内转发
	private String outFw; //"0"表示不能校外转发
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getMc() {
		return mc;
	}

	public String getHasSp() {
		return hasSp;
	}

	public String getInFw() {
		return inFw;
	}

	public String getOutFw() {
		return outFw;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
