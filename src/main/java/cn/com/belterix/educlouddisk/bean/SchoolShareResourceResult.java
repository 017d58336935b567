/*
 * Wraps one page of school share entries; the fragment treats a null getData as a failed load.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-校共享盘文件列表
 */
public class SchoolShareResourceResult {
	private List<EduDiskFileModel> data;

	public List<EduDiskFileModel> getData() {
		return data;
	}
}
