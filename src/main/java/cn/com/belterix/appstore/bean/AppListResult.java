/*
 * MsgResult response holding one page of ClassApp entries; list has a getter only and stays null
 * unless filled.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 应用商店的应用列表（分页）。
 */
public class AppListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ClassApp> list;

	public List<ClassApp> getList() {
		return list;
	}
}
