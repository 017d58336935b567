/*
 * Keeps two recipient lists in static fields, so all callers in the process share one copy of
 * each.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

public class RecipentListModel {
	private static ArrayList<ClazzConnectModel> list = new ArrayList<ClazzConnectModel>();
	private static ArrayList<ClazzConnectModel> allList = new ArrayList<ClazzConnectModel>();

	public static ArrayList<ClazzConnectModel> getList() {
		return list;
	}

	/**
	 * Replaces the shared reference; lists fetched earlier with getList stay as they were.
	 */
	public static void setList(ArrayList<ClazzConnectModel> list) {
		RecipentListModel.list = list;
	}

	public static ArrayList<ClazzConnectModel> getAllList() {
		return allList;
	}

	public static void setAllList(ArrayList<ClazzConnectModel> allList) {
		RecipentListModel.allList = allList;
	}

}
