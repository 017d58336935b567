/*
 * Broadcasts refresh signals from a single eagerly created instance to observers registered
 * through the inherited addObserver. Each method calls setChanged first, since
 * java.util.Observable notifies nobody otherwise. The argument passed to observers is either a
 * flag string or an edited album model.
 */
package cn.com.belterix.groupcenter;

import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;

import java.util.Observable;

/**
 * @desction: 刷新照片墙管理类
 */
public class GroupPicUpdateManager extends Observable {
	public static final String PIC = "pic";
	public static final String FILE = "file";
	public static final String NOTICE = "notice";

	// 单例模式
	private static GroupPicUpdateManager instance = new GroupPicUpdateManager();

	private GroupPicUpdateManager() {

	}

	public static GroupPicUpdateManager getInstance() {
		return instance;
	}

	/**
	 * 通知添加照片
	 */
	public void freshPic(String flag) {
		setChanged();
		notifyObservers(flag);
	}

	/**
	 * 通知修改照片
	 */
	public void freshEditPic(GroupAlbumListModel model) {
		setChanged();
		notifyObservers(model);
	}

	/**
	 * 通知添加or修改相册
	 */
	public void freshAlbum(String flag) {
		setChanged();
		notifyObservers(flag);
	}
}
