/*
 * Pair of resource ids fixed by the constructor, with no setters and no no-argument constructor.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 弹出菜单项：文字与图标资源
 */
public class OperItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resTitleId;
	private int resImageId;

	public int getResTitleId() {
		return resTitleId;
	}

	public int getResImageId() {
		return resImageId;
	}

	public OperItem(int resTitleId, int resImageId) {
		this.resTitleId = resTitleId;
		this.resImageId = resImageId;
	}
}
