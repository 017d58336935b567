/*
 * Extends MsgResult with a data list of BookFilterBean options, which BookApi.getFilterList
 * returns; data is null until set.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 教材筛选项列表。
 */
public class BookFilterListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<BookFilterBean> data;

	public List<BookFilterBean> getData() {
		return data;
	}

	public void setData(List<BookFilterBean> data) {
		this.data = data;
	}

}
