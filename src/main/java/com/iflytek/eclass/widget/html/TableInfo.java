/*
 * Table model for GridTableView, which reads the rows from getTrs and rewrites their cells' column
 * indices in place.
 */
package com.iflytek.eclass.widget.html;

import java.util.ArrayList;

/**
 * Table对象
 * 
 *
 */
public class TableInfo {
	private int trIndex = 0;
	private int tdIndex = 0;
	private float width = 0.0f;
	/**
	 * Live list: getTrs returns it without copying, and setTrs stores the given list.
	 */
	private ArrayList<TrInfo> trs = new ArrayList<TrInfo>();
	
	public float getWidth() {
		return width;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public ArrayList<TrInfo> getTrs() {
		return trs;
	}
	
	public void setTrs(ArrayList<TrInfo> trs) {
		this.trs = trs;
	}
	
	public int getTrIndex() {
		return trIndex;
	}
	public void setTrIndex(int trIndex) {
		this.trIndex = trIndex;
	}
	public int getTdIndex() {
		return tdIndex;
	}
	public void setTdIndex(int tdIndex) {
		this.tdIndex = tdIndex;
	}
}
