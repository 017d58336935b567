/*
 * Serializable holder for two image-cache flags, carried by GalleryParam; both start false, so a
 * new instance has memory and disk caching off until set.
 */
package cn.com.belterix.clover.common.gallery;

import java.io.Serializable;

/**
 * 图片加载的缓存选项
 */
public class BuildOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean cacheInMemory;
	private boolean cacheOnDisk;

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public void setCacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	public void setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
	}
}
