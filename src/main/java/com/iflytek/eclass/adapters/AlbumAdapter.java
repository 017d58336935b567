/*
 * Backs an image-picking grid whose first cell is a camera shortcut and whose other cells show a
 * local file thumbnail with a selection hook and a mask. getView picks one of two holder kinds by
 * view type, loads thumbnails through the shared ImageLoader, and tags the clickable views with
 * their position. Every click is forwarded to the hosting Context, which must be an AlbumView.
 * Selection state is only read here, from each LocalFileModel.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<LocalFileModel> list;

	/**
	 * Must equal the number of values getItemViewType can return, since the parent recycles views
	 * per type and the holder casts in getView depend on that.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_CAMERA = 1;

	private Context context;
	private EClassApplication app;

	public AlbumAdapter(ArrayList<LocalFileModel> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// The Context must be an AlbumView. It is told of position -1 with a null view once,
		// before any cell exists.
		app = (EClassApplication) context.getApplicationContext();
		((AlbumView) context).itemSelectedChanged(-1, null);
	}

	public int getCount() {
		// Position 0 is always the camera cell, so list index 0 is never drawn as a thumbnail and
		// thumbnails start at index 1.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		// the first cell is the camera shortcut
		if (position == 0) {
			return TYPE_CAMERA;
		} else {
			return TYPE_NORMAL;
		}
	}

	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderCam holderCam = null;
		View v;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_NORMAL:
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.album_grid_item, null);
				holder.image = (ImageView) v.findViewById(R.id.image);
				holder.select = (ImageView) v.findViewById(R.id.select);
				holder.mask = (ImageView) v.findViewById(R.id.mask);
				v.setTag(holder);
				convertView = v;
				break;
			case TYPE_CAMERA:
				holderCam = new ViewHolderCam();
				v = mInflater.inflate(R.layout.album_grid_item, null);
				holderCam.image = (ImageView) v.findViewById(R.id.image);
				holderCam.select = (ImageView) v.findViewById(R.id.select);
				holderCam.mask = (ImageView) v.findViewById(R.id.mask);
				holderCam.select.setVisibility(View.GONE);
				holderCam.image.setBackgroundResource(R.drawable.send_image_cam);
				v.setTag(holderCam);
				convertView = v;
				break;
			}

		} else {
			switch (type) {
			case TYPE_NORMAL:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_CAMERA:
				holderCam = (ViewHolderCam) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_NORMAL:
			String url = "";
			try {
				// Uri.fromFile percent-encodes the path, and decoding turns it back into a plain
				// file URI string; if either step throws, the empty url goes to the loader.
				Uri uri = Uri.fromFile(new File(list.get(position)
						.getFilePath()));
				url = URLDecoder.decode(uri.toString(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(url, holder.image,
					app.getAlbumListOptions());

			// Both branches set the hook and the mask, so a recycled cell never keeps the previous
			// item's selection look.
			if (list.get(position).isSelect()) {
				holder.select
						.setBackgroundResource(R.drawable.send_hook_selected);
				holder.mask.setVisibility(View.VISIBLE);
			} else {
				holder.select
						.setBackgroundResource(R.drawable.send_hook_normal);
				holder.mask.setVisibility(View.GONE);
			}

			holder.select.setTag(position);
			holder.select.setOnClickListener(imageClickListener);
			holder.image.setTag(position);
			holder.image.setOnClickListener(srcImageListener);
			break;
		case TYPE_CAMERA:
			holderCam.image.setOnClickListener(cameraClickListener);
			break;
		}

		return convertView;
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			((AlbumView) context).itemSelectedChanged(position, v);
		}
	};

	private View.OnClickListener cameraClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			((AlbumView) context).callCamera();
		}
	};

	private View.OnClickListener srcImageListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Grid position 1, the first thumbnail, is passed as preview index 0.
			int position = (Integer) v.getTag();
			((AlbumView) context).previewImpl(position - 1, 0);
		}
	};

	class ViewHolder {
		ImageView image;
		ImageView select;
		ImageView mask;
		RelativeLayout layout;

	}

	class ViewHolderCam {
		ImageView image;
		ImageView select;
		ImageView mask;
		RelativeLayout layout;

	}
}
