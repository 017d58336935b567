/*
 * Renders feed attachments as list rows and makes them clickable. getView switches on the
 * attachment type to show the matching sub-layout: image thumbnail, audio player, video preview or
 * office icon. Unknown types hide the whole row. The click listener switches on the same type
 * again at tap time. Videos go to MediaManager, images to GroupUtil's image browser, and types 4–6
 * open FeedAttachmentPptWordDetailView with the model in a Bundle.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.views.FeedAttachmentPptWordDetailView;
import com.iflytek.eclass.widget.AudioPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachShowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FeedAttachmentModel> attches = new ArrayList<FeedAttachmentModel>();
	private LayoutInflater inflater;
	private EClassApplication app;

	public AttachShowAdapter(Context context,
			ArrayList<FeedAttachmentModel> attches) {
		this.context = context;
		// Keeps the caller's list itself, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.attches = attches;
		inflater = LayoutInflater.from(context);
		// The cast requires the application object to be an EClassApplication; it supplies the
		// thumbnail display options used for images and videos.
		app = (EClassApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return attches.size();
	}

	@Override
	public Object getItem(int position) {
		return attches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		MyViewHolder holder = null;
		if (view == null) {
			holder = new MyViewHolder();
			view = inflater.inflate(R.layout.attach_item, null);
			holder.office_pic = (ImageView) view.findViewById(R.id.office_type);
			holder.img_pic = (ImageView) view.findViewById(R.id.image_type);
			holder.record_layout = (LinearLayout) view
					.findViewById(R.id.record_layout);
			holder.sound_file_name = (TextView) view
					.findViewById(R.id.sound_file_name);
			holder.sound_file_size = (TextView) view
					.findViewById(R.id.sound_file_size);
			holder.record_view = (AudioPlayView) view
					.findViewById(R.id.record_view);
			holder.video_layout = (RelativeLayout) view
					.findViewById(R.id.video_layout);
			holder.video_preview = (ImageView) view
					.findViewById(R.id.video_preview);
			holder.office_name = (TextView) view.findViewById(R.id.office_name);
			holder.office_size = (TextView) view.findViewById(R.id.office_size);
			holder.office_layout = (LinearLayout) view
					.findViewById(R.id.office_layout);
			holder.attach_layout = (LinearLayout) view
					.findViewById(R.id.attach_layout);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}

		// Reset first because the default branch hides this layout and the row may be recycled
		// from an unknown-type item.
		holder.attach_layout.setVisibility(View.VISIBLE);
		// attachment types: 0 image, 1 record, 2 video, 4 ppt, 5 word, 6 icw
		switch (attches.get(i).getAttachType()) {
		// Image: the office layout is reused to host the thumbnail, with the office icon, audio
		// and video views hidden.
		case 0:
			holder.office_layout.setVisibility(View.VISIBLE);
			holder.img_pic.setVisibility(View.VISIBLE);
			holder.record_layout.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			holder.office_pic.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(attches.get(i).getThumbUrl(),holder.img_pic,app.getOptionsForThumb());
			break;
		case 1:
			holder.office_layout.setVisibility(View.GONE);
			holder.img_pic.setVisibility(View.GONE);
			holder.record_layout.setVisibility(View.VISIBLE);
			holder.sound_file_name.setText(attches.get(i).getAttachName() + "");
			// Size text comes from GroupUtil.byteConversion with the pattern "#.0".
			holder.sound_file_size.setText(GroupUtil.byteConversion(attches
					.get(i).getAttachSize(), "#.0")
					+ "");
			holder.video_layout.setVisibility(View.GONE);
			holder.office_pic.setVisibility(View.GONE);
			// The player is bound to the download URL, and the file name passed to initData is
			// derived from that same URL.
			holder.record_view.setSynObj(attches.get(i).getDownloadUrl());
			holder.record_view.initData(
					attches.get(i).getDuration(),
					GroupUtil.getFileName(attches.get(i)
							.getDownloadUrl()), attches.get(i)
							.getDownloadUrl(), true);
			// The cast applies to getDuration() before the integer division, so 12500 becomes 12.
			// The recording's width is then set from that whole number of seconds.
			GroupUtil.setRecordWidth(holder.record_view,
					(int) attches.get(i).getDuration() / 1000);
			break;
		case 2:
			holder.office_layout.setVisibility(View.VISIBLE);
			holder.img_pic.setVisibility(View.GONE);
			holder.record_layout.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.VISIBLE);
			holder.office_pic.setVisibility(View.GONE);
			// Video: the thumbnail goes into video_preview inside the video layout, not into
			// img_pic.
			ImageLoader.getInstance().displayImage(attches.get(i).getThumbUrl(),holder.video_preview,app.getOptionsForThumb());
			break;
		// Types 4, 5 and 6 share one layout and differ only in the icon.
		case 4:
		case 5:
		case 6:
			holder.office_layout.setVisibility(View.VISIBLE);
			holder.img_pic.setVisibility(View.GONE);
			holder.record_layout.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			holder.office_pic.setVisibility(View.VISIBLE);
			// Type 4 gets the PPT icon, type 5 the Word icon, and any other value reaching this
			// branch (only 6) gets the icw icon.
			Drawable drawable = attches.get(i).getAttachType() == 4 ? context
					.getResources().getDrawable(R.drawable.office_ico_ppt_s)
					: attches.get(i).getAttachType() == 5 ? context
							.getResources().getDrawable(
									R.drawable.office_ico_word_s)
							: context.getResources().getDrawable(
									R.drawable.office_ico_icw_s);
			holder.office_pic.setImageDrawable(drawable);

			break;

		default:
			// Types 3 and any unlisted value hide the entire row.
			holder.attach_layout.setVisibility(View.GONE);

			break;
		}
		// Name and size are written for every type, including ones whose office layout is hidden.
		holder.office_name.setText(attches.get(i).getAttachName());
		holder.office_size.setText(GroupUtil.byteConversion(attches.get(i)
				.getAttachSize(), "#.0"));

		// The type is read again when tapped; type 1 has no case and is handled by its own
		// AudioPlayView.
		holder.attach_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (attches.get(i).getAttachType()) {
				case 2:
					// Plays the preview URL when it is non-empty and otherwise falls back to the
					// download URL.
					if (StringUtils.isNotEmpty(attches.get(i).getPreviewUrl()))
						MediaManager.getManager(context).startVideoPlayer(
								attches.get(i).getPreviewUrl());
					else
						MediaManager.getManager(context).startVideoPlayer(
								attches.get(i).getDownloadUrl());
					break;
				case 0:
					// The image browser receives a one-element array opened at index 0, using the
					// preview URL rather than the thumbnail.
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(attches.get(i).getPreviewUrl());
					GroupUtil.imageBrower(context, 0, urls.toArray(new String[urls.size()]));
					break;
				case 4:
				case 5:
				case 6:
					Intent intent = new Intent();
					intent.setClass(context,
							FeedAttachmentPptWordDetailView.class);
					Bundle bundle = new Bundle();
					// The model travels as a Serializable extra under
					// "EXTRA_FEED_ATTACHMENT_MODEL". The cast fails at run time if the model is
					// not Serializable.
					bundle.putSerializable(
							"EXTRA_FEED_ATTACHMENT_MODEL",
							(Serializable) attches.get(i));
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		return view;
	}

	/**
	 * Holds the row's views, set as its tag on inflation and read back when the row is reused.
	 */
	private class MyViewHolder {

		public ImageView img_pic;
		public LinearLayout record_layout;
		private TextView sound_file_name;
		private TextView sound_file_size;
		public AudioPlayView record_view;
		public RelativeLayout video_layout;
		public ImageView video_preview;
		public ImageView office_pic;
		public TextView office_name;
		public TextView office_size;
		public LinearLayout office_layout;
		public LinearLayout attach_layout;

	}

}
