/*
 * Extends MsgResult to carry a list of ClassFileDTO entries, so group files reuse the class file
 * type; the list is null until set.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;

import java.util.List;

/**
 * 群文件（班级文件）列表。
 */
public class GroupFileModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ClassFileDTO> list;

	public List<ClassFileDTO> getList() {
		return list;
	}

	public void setList(List<ClassFileDTO> list) {
		this.list = list;
	}
}
