package com.utils;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 图片加载后的处理（如裁剪、加边框），可作为 ImageLoaderBuilder 的 postProcessor
 */
public interface ImageProcessor extends BitmapProcessor {
}
