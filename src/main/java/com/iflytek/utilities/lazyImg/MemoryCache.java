/*
 * Caches bitmaps by string id behind soft references, letting the garbage collector reclaim them
 * under memory pressure.
 */
package com.iflytek.utilities.lazyImg;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 描   述:图片内存缓存类
 */
public class MemoryCache {
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Null means either an unknown id or a reclaimed bitmap, and a reclaimed entry stays in the
	 * map.
	 */
	public Bitmap get(String id) {
		if (!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		// 软引用 Reference
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}
