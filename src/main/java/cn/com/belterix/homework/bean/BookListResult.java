/*
 * Extends MsgResult with a data list of BookBean and an int total, which is stored separately and
 * is not checked against the list size.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 教材列表。
 */
public class BookListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<BookBean> data;
	private int total;

	public List<BookBean> getData() {
		return data;
	}

	public void setData(List<BookBean> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
