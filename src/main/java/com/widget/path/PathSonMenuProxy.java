package com.widget.path;

/**
 * 给 {@link PathMenu} 初始化子菜单用：记下子菜单在 PathMenu 中的序号并显示它的默认图片。
 */
public class PathSonMenuProxy {

	private final PathSonMenu sonMenu;

	public PathSonMenuProxy(PathSonMenu sonMenu) {
		this.sonMenu = sonMenu;
	}

	/**
	 * @param index 子菜单在 PathMenu 中的序号
	 */
	public void setDefaultImage(int index) {
		sonMenu.setTag(index);
		if (sonMenu.getDefaultImage() > 0) {
			sonMenu.setImageResource(sonMenu.getDefaultImage());
		}
	}
}
