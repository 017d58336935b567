/*
 * Shows one image by path or URI in a PhotoView, like the album page, but with zooming switched on
 * or off by a flag stored at newInstance.
 */
package com.iflytek.utilities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import uk.co.senab.photoview.PhotoView;

/**
 * 课堂提问详情中的一张图片（本地路径或网址，可缩放）；zoomable 为 false 时不能缩放。
 */
public class AlbumDetailFragmentQuestion extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_ZOOMABLE = "zoomable";

	public static AlbumDetailFragmentQuestion newInstance(String path, boolean zoomable) {
		AlbumDetailFragmentQuestion fragment = new AlbumDetailFragmentQuestion();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putBoolean(ARG_ZOOMABLE, zoomable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PhotoView photoView = new PhotoView(getActivity());
		Bundle args = getArguments();
		String path = args != null ? args.getString(ARG_PATH) : null;
		// Without arguments, zooming is off, since getBoolean defaults to false.
		photoView.setZoomable(args != null && args.getBoolean(ARG_ZOOMABLE));
		if (path != null && path.length() > 0) {
			// A plain file path gets the file scheme so the loader can read it; anything with
			// "://" is used as given.
			String uri = path.contains("://") ? path : ImageDownloader.Scheme.FILE.wrap(path);
			ImageLoader.getInstance().displayImage(uri, photoView);
		}
		return photoView;
	}
}
