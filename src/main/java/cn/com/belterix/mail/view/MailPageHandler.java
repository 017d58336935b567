/*
 * Object exposed to page JavaScript in mail and document detail pages; its onImageClick opens the
 * tapped image's URL in the app's gallery viewer as a single picture at index 0.
 */
package cn.com.belterix.mail.view;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;

/**
 * 邮件、公文详情页面中的js回调（js对象名 "callback"）
 */
public class MailPageHandler {
	private Context context;

	public MailPageHandler(Context context) {
		this.context = context;
	}

	/**
	 * 点击正文中的图片，用图片浏览器打开
	 * @param src 图片地址
	 */
	@JavascriptInterface
	public void onImageClick(String src) {
		// Calls without a context or with an empty image address are ignored.
		if (context == null || src == null || src.length() == 0) {
			return;
		}
		GalleryParam param = new GalleryParam();
		param.setUrl(src);
		UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), 0, param);
	}
}
