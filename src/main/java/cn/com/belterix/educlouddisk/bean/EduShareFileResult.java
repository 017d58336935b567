/*
 * Wraps a share record's entries; getData returns null until data is filled.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-分享记录
 */
public class EduShareFileResult {
	private List<EduShareFileModel> data;

	public List<EduShareFileModel> getData() {
		return data;
	}
}
