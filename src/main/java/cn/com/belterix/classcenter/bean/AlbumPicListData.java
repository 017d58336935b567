/*
 * One page of album pictures: data holds this page's items and total is a separate count from the
 * reply; either may be unset.
 */
package cn.com.belterix.classcenter.bean;

import java.util.List;

/**
 * 开放平台返回的相册照片分页。
 */
public class AlbumPicListData  {

	private List<PictureBean> data;
	private int total;

	public List<PictureBean> getData() {
		return data;
	}

	public void setData(List<PictureBean> data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
