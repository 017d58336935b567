/*
 * One page of an image viewer built on a PhotoView. When a different non-empty thumbnail URL is
 * given, it is loaded first, and the full image is then requested after it, whether the thumbnail
 * loaded or failed. Images are cached in memory and on disk. When saving is allowed, a long press
 * writes the bitmap currently shown to the picture directory and shows the saved path.
 */
package com.iflytek.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.belterix.clover.manager.utils.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.BitmapUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览中的一页：先显示缩略图，再加载原图（可缩放）；canImageSave 时长按把图片保存到相册目录。
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";
	private static final String ARG_CAN_SAVE = "canSave";
	/**
	 * Stored by newInstance; onCreateView reads only the URL, thumbnail URL and save flag.
	 */
	private static final String ARG_ATTACH_ID = "attachId";
	private static final String ARG_THUMB_URL = "thumbUrl";
	private static final String ARG_THUMB_WIDTH = "thumbWidth";
	private static final String ARG_THUMB_HEIGHT = "thumbHeight";

	public static ImageDetailFragment newInstance(String url, boolean canImageSave, int attachId, String thumbUrl,
			int thumbWidth, int thumbHeight) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		args.putBoolean(ARG_CAN_SAVE, canImageSave);
		args.putInt(ARG_ATTACH_ID, attachId);
		args.putString(ARG_THUMB_URL, thumbUrl);
		args.putInt(ARG_THUMB_WIDTH, thumbWidth);
		args.putInt(ARG_THUMB_HEIGHT, thumbHeight);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final PhotoView photoView = new PhotoView(getActivity());
		Bundle args = getArguments();
		// Without arguments, the page stays blank and long-press saving is off.
		if (args == null) {
			return photoView;
		}
		final String url = args.getString(ARG_URL);
		String thumbUrl = args.getString(ARG_THUMB_URL);
		final ImageLoader loader = ImageLoader.getInstance();
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// A missing, empty or identical thumbnail URL skips the first step and loads the full
		// image at once.
		if (thumbUrl != null && thumbUrl.length() > 0 && !thumbUrl.equals(url)) {
			// 缩略图先显示，原图加载完成后替换
			loader.displayImage(thumbUrl, photoView, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The full image goes to the same PhotoView and replaces the thumbnail once it
					// arrives.
					loader.displayImage(url, photoView, options);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					// A failed thumbnail still leads to loading the full image.
					loader.displayImage(url, photoView, options);
				}
			});
		} else {
			loader.displayImage(url, photoView, options);
		}
		if (args.getBoolean(ARG_CAN_SAVE)) {
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Saves whatever is shown when pressed, which is still the thumbnail if the
					// full image has not arrived.
					saveImage(photoView, url);
					return true;
				}
			});
		}
		return photoView;
	}

	private void saveImage(PhotoView photoView, String url) {
		Drawable drawable = photoView.getDrawable();
		// Only bitmap drawables can be saved; a detached fragment (no Activity) also skips, since
		// the toast needs a context.
		if (!(drawable instanceof BitmapDrawable) || getActivity() == null) {
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		String dir = Constants.buildSavePicturePath();
		// The name is made from current milliseconds, so two saves in the same millisecond get the
		// same name.
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		// The toast shows only when BitmapUtils reports success; a failure shows nothing.
		if (BitmapUtils.persistImageToSdCard(dir, name, bitmap)) {
			Toast.makeText(getActivity(), "图片已保存到" + new File(dir, name).getPath(), Toast.LENGTH_SHORT).show();
		}
	}
}
