package cn.com.belterix.clover.common.gallery;

import android.view.View;

/**
 * 图库页的一种显示方式（图片、聊天图片、文件等，见 GalleryType）
 */
public interface GalleryHelper {

	/** 在 galleryView 中显示一项 */
	void showGalleryItem(View galleryView, GalleryParam param);

	/** 绑定“查看原图”等操作控件 */
	void attachOrginOperView(View view);
}
