/*
 * Mutable query object for the routed document list, shared by the filter dialog and the list. The
 * filter, date and paging fields have setters, while keyWord and order have only getters here.
 */
package cn.com.belterix.documentrouting.model;

/**
 * 公文流转-列表查询条件（筛选弹窗与列表共用）
 */
public class DocumentRoutingListParam {
	private String keyWord; //关键字
	private String infoGwJjcdId; //紧急程度
	private String infoGwMjId; //密级
	private boolean existFileds; //是否包含附件
	private String order; //排序：DESC/ASC
	private String beginTime;
	private String endTime;
	/**
	 * Both default to 0 until set.
	 */
	private int page;
	private int rows;
	/**
	 * Only 1, 2 and 3 have a listed meaning, and the default 0 is none of them.
	 */
	private int docWhite; //1:待办 2:知会 3:全部

	public String getKeyWord() {
		return keyWord;
	}

	public String getInfoGwJjcdId() {
		return infoGwJjcdId;
	}

	public void setInfoGwJjcdId(String infoGwJjcdId) {
		this.infoGwJjcdId = infoGwJjcdId;
	}

	public String getInfoGwMjId() {
		return infoGwMjId;
	}

	public void setInfoGwMjId(String infoGwMjId) {
		this.infoGwMjId = infoGwMjId;
	}

	public boolean isExistFileds() {
		return existFileds;
	}

	public void setExistFileds(boolean existFileds) {
		this.existFileds = existFileds;
	}

	public String getOrder() {
		return order;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getDocWhite() {
		return docWhite;
	}

	public void setDocWhite(int docWhite) {
		this.docWhite = docWhite;
	}
}
