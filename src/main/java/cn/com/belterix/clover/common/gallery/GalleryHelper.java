package cn.com.belterix.clover.common.gallery;

/**
 * 图库页面
 */
public interface GalleryHelper {
}
