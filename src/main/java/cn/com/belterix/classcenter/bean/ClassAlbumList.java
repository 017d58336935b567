/*
 * One class with its albums, pairing the class id and full name with its AlbumModel list.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个班级及其相册。
 */
public class ClassAlbumList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String classFullName;
	/**
	 * May be null or empty; the class fields stay set either way, so a class header can be shown
	 * without albums.
	 */
	private List<AlbumModel> albumList;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassFullName() {
		return classFullName;
	}

	public void setClassFullName(String classFullName) {
		this.classFullName = classFullName;
	}

	public List<AlbumModel> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<AlbumModel> albumList) {
		this.albumList = albumList;
	}

}
