/*
 * Provides an image disk cache for Universal Image Loader by wrapping another DiskCache and
 * forwarding every call to it. The constructor prefers a size-bounded LruDiskCache and falls back
 * to an UnlimitedDiskCache if that cannot be opened. One shared instance is reached through
 * sInstance.
 */
package cn.com.belterix.clover.utils;

import android.graphics.Bitmap;

import cn.com.belterix.clover.AppContext;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DiskCacheProxy implements DiskCache {

	private DiskCache cache;
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes, the size limit of the LRU cache.
	 */
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
	
	public static Singleton<DiskCacheProxy> sInstance = new Singleton<DiskCacheProxy>() {
		@Override
		protected DiskCacheProxy create() {
			return new DiskCacheProxy();
		}
	};
	
	private DiskCacheProxy(){
		AppContext app = AppContext.getInstance();
		
		// The internal cache directory serves as the reserve location, while the main directory
		// below prefers external storage.
		File reserveCacheDir = StorageUtils.getCacheDirectory(app, false);
		File reserveFileDir = new File(reserveCacheDir, "files");
		if(!reserveFileDir.exists()){
			reserveFileDir.mkdir();
		}
		
		File cacheDir = StorageUtils.getCacheDirectory(app, true);
		File fileDir = new File(cacheDir, "files");
		if(!fileDir.exists()){
			fileDir.mkdir();
		}
		try {
			// Md5FileNameGenerator names each cached file by the MD5 hash of its image URI.
			cache = new LruDiskCache(cacheDir, reserveCacheDir, new Md5FileNameGenerator(), DISK_CACHE_SIZE, 0);
		} catch (IOException e) {
			File unlimitedCacheDir = StorageUtils.getCacheDirectory(app);
			cache = new UnlimitedDiskCache(unlimitedCacheDir, reserveCacheDir, new Md5FileNameGenerator());
		}
		
	}
	
	@Override
	public File getDirectory() {
		return cache.getDirectory();
	}

	@Override
	public File get(String imageUri) {
		return cache.get(imageUri);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream,IoUtils.CopyListener listener) throws IOException {
		return cache.save(imageUri, imageStream, listener);
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		return cache.save(imageUri, bitmap);
	}

	@Override
	public boolean remove(String imageUri) {
		return cache.remove(imageUri);
	}

	@Override
	public void close() {
		cache.close();
	}

	@Override
	public void clear() {
		cache.clear();
	}
	
	
}
