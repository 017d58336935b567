/*
 * Process-wide static storage for two LocalFileModel lists shared between callers.
 */
package com.iflytek.eclass.models;

import com.iflytek.utilities.scansdcard.LocalFileModel;

import java.util.ArrayList;

/**
 * 相册的静态属性
 * 
 * */
public class AlbumListModel {

	/**
	 * Starts null; setList stores the caller's list itself, so the caller's later edits show here.
	 */
	static private ArrayList<LocalFileModel> list ;

	static private ArrayList<LocalFileModel> LOCAL_IMAGE_ALL_DATA = new ArrayList<LocalFileModel>();

	public static ArrayList<LocalFileModel> getList() {
		return list;
	}

	public static void setList(ArrayList<LocalFileModel> list) {
		AlbumListModel.list = list;
	}

	public static ArrayList<LocalFileModel> getAllImageData() {
		return LOCAL_IMAGE_ALL_DATA;
	}

	/**
	 * Copies into the one existing list so references from getAllImageData stay current; passing
	 * that same list empties it.
	 */
	public static void setAllImageData(ArrayList<LocalFileModel> list) {
		LOCAL_IMAGE_ALL_DATA.clear();
		LOCAL_IMAGE_ALL_DATA.addAll(list);
	}
}
