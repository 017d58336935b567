/*
 * A serializable record of one local image path and whether it is selected, which starts as false.
 */
package com.iflytek.utilities.scansdcard;

import java.io.Serializable;

/**
 * 本地图片：路径和是否选中
 */
public class LocalFileModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private boolean select;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
