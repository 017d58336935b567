/*
 * Cell model read by TableTdView: row and column index, spans and styled text, plus a width where
 * values above 0 give a fixed width.
 */
package com.iflytek.eclass.widget.html;

import android.text.SpannableStringBuilder;

/**
 * TD对象
 * 
 *
 */
public class TdInfo {
	private int trIndex = 0;
	/**
	 * Column index, which GridTableView shifts in place for earlier wide cells and for taller
	 * cells above.
	 */
	private int tdIndex = 0;
	private float width = 0.0f;
	/**
	 * Spans start at 1, a single cell.
	 */
	private int rowspan = 1;
	private int colspan = 1;
	private SpannableStringBuilder html;
	
	public float getWidth() {
		return width;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public SpannableStringBuilder getHtml() {
		return html;
	}
	
	public void setHtml(SpannableStringBuilder html) {
		this.html = html;
	}
	
	public int getRowspan() {
		return rowspan;
	}
	
	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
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
	public int getColspan() {
		return colspan;
	}
	public void setColspan(int colspan) {
		this.colspan = colspan;
	}
}
