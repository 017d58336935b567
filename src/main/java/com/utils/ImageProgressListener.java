package com.utils;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片下载进度：onProgressUpdate(imageUri, view, current, total)
 */
public interface ImageProgressListener extends ImageLoadingProgressListener {
}
