/*
 * Extends MsgResult to hold a book's units as BookUnitBean entries plus totalCourse, a count
 * stored separately that nothing here checks against those units; BookApi.getBookRes returns it.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 教材的单元与课时资源。
 */
public class BookResResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<BookUnitBean> unitReturnList;
	private int totalCourse;

	public List<BookUnitBean> getUnitReturnList() {
		return unitReturnList;
	}

	public void setUnitReturnList(List<BookUnitBean> unitReturnList) {
		this.unitReturnList = unitReturnList;
	}

	public int getTotalCourse() {
		return totalCourse;
	}

	public void setTotalCourse(int totalCourse) {
		this.totalCourse = totalCourse;
	}

}
