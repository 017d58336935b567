/*
 * Wraps one page of my-disk entries; getData is null until the list is filled.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-我的云盘文件列表
 */
public class PersonDiskResourceResult {
	private List<EduDiskFileModel> data;

	public List<EduDiskFileModel> getData() {
		return data;
	}
}
