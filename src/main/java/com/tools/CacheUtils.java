/*
 * Stores Java-serialized objects as one file per key in an object_cache folder under the app's
 * private files directory. Freshness is judged from each file's last-modified time against a
 * lifetime held by each instance. Every method maps keys to files through file(), so save, read,
 * delete and age checks all resolve the same path. A failed write deletes its partial file, and a
 * file that cannot be read back is deleted on read.
 */
package com.tools;

import cn.com.belterix.clover.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：把 Serializable 对象序列化保存到应用私有目录，一个 key 一个文件。
 * 缓存超过有效期（cacheTime 毫秒）即视为失效。
 */
public class CacheUtils {

	/** 默认有效期：1 小时 */
	public static final long DEFAULT_CACHE_TIME = 60 * 60 * 1000L;

	private static final String CACHE_DIR = "object_cache";

	/**
	 * Lifetime in milliseconds used by the one-argument isCacheDataFailure; each instance has its
	 * own value.
	 */
	private long cacheTime = DEFAULT_CACHE_TIME;

	public CacheUtils() {
	}

	public CacheUtils(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	/** 日历数据的缓存 key（按当前用户区分） */
	public static String getCalendayCacheKey() {
		AppContext app = AppContext.getInstance();
		// The user id is appended to the key, so each user gets a separate calendar cache file.
		String uid = app != null && app.getHost() != null ? app.getHost().getId() : "";
		return "calendar_cache_" + uid;
	}

	private static File dir() {
		// The folder is re-created on demand at each call, so deleting it elsewhere does not break
		// later saves.
		File dir = new File(AppContext.getInstance().getFilesDir(), CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File file(String key) {
		// Slashes are replaced so that a key cannot point into a subfolder: "a/b" becomes "a_b".
		// String.valueOf turns a null key into the file name "null".
		return new File(dir(), String.valueOf(key).replace('/', '_'));
	}

	/** 保存对象，成功返回 true */
	public boolean saveObject(Serializable obj, String key) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file(key)));
			oos.writeObject(obj);
			oos.flush();
			return true;
		} catch (IOException e) {
			// Removes a partly written file so that a later read does not hit a truncated stream.
			file(key).delete();
			return false;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/** 读取对象，没有缓存或读取失败返回 null */
	public Serializable readObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(f));
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			// 类结构变化等导致读不出来的缓存直接删掉
			f.delete();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	public boolean isExistDataCache(String key) {
		return file(key).exists();
	}

	/** 缓存不存在或已超过默认有效期 */
	public boolean isCacheDataFailure(String key) {
		return isCacheDataFailure(key, cacheTime);
	}

	/** 缓存不存在或保存时间已超过 time 毫秒 */
	public boolean isCacheDataFailure(String key, long time) {
		File f = file(key);
		if (!f.exists()) {
			return true;
		}
		// Age counts from the last write; with the default hour, a file written 61 minutes ago is
		// stale. If the clock moves back, the difference is negative and the cache counts as
		// fresh.
		return System.currentTimeMillis() - f.lastModified() > time;
	}

	public boolean deleteCache(String key) {
		return file(key).delete();
	}

	/** 删除全部对象缓存 */
	public void clear() {
		// Deletes only the direct entries of the cache folder; a subfolder that is not empty fails
		// to delete and stays.
		File[] files = dir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 递归删除目录中修改时间早于 curTime 的文件
	 * @return 删除的文件数
	 */
	public int clearCacheFolder(File dir, long curTime) {
		int deleted = 0;
		if (dir != null && dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						// Children are cleared first so that the folder itself can be deleted
						// afterwards if it is old enough; a folder adds to the count only when its
						// own delete succeeds.
						deleted += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime && child.delete()) {
						deleted++;
					}
				}
			}
		}
		return deleted;
	}
}
