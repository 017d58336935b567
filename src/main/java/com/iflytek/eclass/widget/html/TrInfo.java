/*
 * Row model: GridTableView walks each row's cells from getTds, which returns the live list, and
 * rewrites their column indices in place.
 */
package com.iflytek.eclass.widget.html;

import java.util.ArrayList;

/**
 * TR对象
 * 
 *
 */
public class TrInfo {
	private int trIndex = 0;
	private float width = 0.0f;
	private ArrayList<TdInfo> tds = new ArrayList<TdInfo>();
	
	public float getWidth() {
		return width;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public ArrayList<TdInfo> getTds() {
		return tds;
	}
	
	public void setTds(ArrayList<TdInfo> tds) {
		this.tds = tds;
	}
	
	public int getTrIndex() {
		return trIndex;
	}
	public void setTrIndex(int trIndex) {
		this.trIndex = trIndex;
	}
}
