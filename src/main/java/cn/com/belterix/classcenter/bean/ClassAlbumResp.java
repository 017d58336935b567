/*
 * One page of open-platform class albums: data lists this page's albums, while total counts albums
 * across every page, so total can exceed data's size.
 */
package cn.com.belterix.classcenter.bean;

import java.util.List;

/**
 * 开放平台返回的班级相册分页（data 为本页相册，total 为总数）。
 */
public class ClassAlbumResp  {

	private List<ClassAlbum> data;
	private int total;

	public List<ClassAlbum> getData() {
		return data;
	}

	public void setData(List<ClassAlbum> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
