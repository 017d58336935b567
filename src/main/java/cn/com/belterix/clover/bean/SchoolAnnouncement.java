/*
 * Serializable school announcement record with an id, column id, title, publish time and read
 * mark, all kept as strings; only the column id and read mark can be changed after loading.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 学校公告
 */
public class SchoolAnnouncement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 栏目 id */
	private String columnId;
	/** 标题 */
	private String xxbt;
	/** 发布时间 */
	private String fbsj;
	/** 阅读标记 */
	private String ydbj;

	public String getId() {
		return id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getXxbt() {
		return xxbt;
	}

	public String getFbsj() {
		return fbsj;
	}

	public String getYdbj() {
		return ydbj;
	}

	/**
	 * Any string is accepted here; the meaning of each read-mark value is left to callers.
	 */
	public void setYdbj(String ydbj) {
		this.ydbj = ydbj;
	}
}
