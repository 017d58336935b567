/*
 * Extends MsgResult with a list of GroupAlbumListModel entries, used both for the albums and for
 * the photos of one album; sys is a plain boolean that defaults to false.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 群相册列表，或一个相册的照片列表。sys 为 true 表示系统相册。
 */
public class GroupAlbumModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<GroupAlbumListModel> list;
	private boolean sys;

	public List<GroupAlbumListModel> getList() {
		return list;
	}

	public void setList(List<GroupAlbumListModel> list) {
		this.list = list;
	}

	public boolean isSys() {
		return sys;
	}

	public void setSys(boolean sys) {
		this.sys = sys;
	}
}
