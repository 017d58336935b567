/*
 * Declares one initData method that takes a context, the application, image and video lists, a
 * width and paths, and returns an Integer list.
 */
package com.iflytek.eclass.interf;

import android.content.Context;

import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;

public interface ArchiveGrowthViewHolder {
	public ArrayList<Integer> initData(Context context, EClassApplication mApp,ArrayList currentShowImages,int width,String imgPath,ArrayList<Integer> vedioDurations,String vedioPath,ArrayList<Integer> currentShowVedios);
}
