package cn.com.belterix.clover.common.listener;

/**
 * 图片墙（GoogleGallery 等）中图片点击的回调
 */
public interface OnTweetActionListener<T> {

	/**
	 * @param position 图片序号
	 * @param data 图片所属的数据
	 */
	void onGalleryItemClicked(int position, T data);
}
