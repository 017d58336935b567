/*
 * One pager page that shows a zoomable image from a path passed in the arguments. newInstance
 * stores the path; onCreateView builds a PhotoView and loads it with Universal Image Loader.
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
 * 相册预览中的一页：显示一张本地图片（可缩放）。
 */
public class AlbumDetailFragment extends Fragment {

	protected static final String ARG_PATH = "path";

	public static AlbumDetailFragment newInstance(String path) {
		AlbumDetailFragment fragment = new AlbumDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PhotoView photoView = new PhotoView(getActivity());
		// Missing arguments or an empty path leave the PhotoView blank.
		String path = getArguments() != null ? getArguments().getString(ARG_PATH) : null;
		if (path != null && path.length() > 0) {
			// A path without "://" is treated as a local file and gets a file scheme; URIs that
			// already have a scheme pass through unchanged.
			String uri = path.contains("://") ? path : ImageDownloader.Scheme.FILE.wrap(path);
			ImageLoader.getInstance().displayImage(uri, photoView);
		}
		return photoView;
	}
}
