/*
 * Holds one menu entry's image and text resource ids and the action to run for it. Only the text
 * id can change after construction.
 */
package com.widget.path;

/**
 * "+" 菜单中的一项：图标、文字和对应的操作
 */
public class PathMenuBean {

	private int resImageId;
	private int resTextId;
	private PathMenuWindow.MenuAction action;

	public PathMenuBean(int resImageId, int resTextId, PathMenuWindow.MenuAction action) {
		this.resImageId = resImageId;
		this.resTextId = resTextId;
		this.action = action;
	}

	public int getResImageId() {
		return resImageId;
	}

	public int getResTextId() {
		return resTextId;
	}

	public void setResTextId(int resTextId) {
		this.resTextId = resTextId;
	}

	public PathMenuWindow.MenuAction getAction() {
		return action;
	}
}
