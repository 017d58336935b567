/*
 * Renders a system-message list that mixes two row kinds. Date separators are items whose id is -1
 * and whose content holds the date text. Message rows show the owner's avatar, the linked text and
 * a thumbnail of the first attachment. getItemViewType picks the kind for each position, and
 * getView uses that kind both to inflate the matching layout and to decide which holder fields to
 * bind. Tapping a thumbnail starts ImagePagerView with the preview URLs of all the item's
 * attachments.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.views.ImagePagerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageSystemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. Items are read straight from this list at each position.
	 */
	private List<FeedModel> messageList;
	private LayoutInflater inflater;
	private EClassApplication app;
	
	public MessageSystemAdapter(Context context, List<FeedModel> messageList) {
		this.context = context;
		this.messageList = messageList;
		this.inflater = LayoutInflater.from(context);
		this.app = (EClassApplication) context.getApplicationContext();
	}

	public int getCount() {
		return messageList.size();
	}

	public Object getItem(int position) {
		return messageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two layouts are in use. ListView keeps a separate recycle pool for each type, so a
	 * convertView passed back always matches the type at that position. The types returned must
	 * stay within 0..1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	// an id of -1 marks a date separator row
	public int getItemViewType(int position) {
		FeedModel message = messageList.get(position);
		if (message.getId() == -1)
			return 0;
		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedModel message = messageList.get(position);
		ViewHolder holder = null;
		// The type is computed once and drives both the layout choice and the binding. A separator
		// holder only has datetimeView set, and a message holder only has the other three fields.
		int type = getItemViewType(position);
		if (convertView == null) {
			
			holder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.system_message_item1, null);
				holder.datetimeView = (TextView) convertView.findViewById(R.id.datetime);
			} else {
				convertView = inflater.inflate(R.layout.system_message_item2, null);
				holder.userAvatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
				holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
				holder.previewImageView = (ImageView) convertView.findViewById(R.id.message_pic);
				
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			// Separator rows carry their date text in the content field, so no other fields are
			// read.
			holder.datetimeView.setText(message.getContent());
		} else {
			// The avatar loads only when both the avatar and its middle URL are present. Otherwise
			// the image view is reset to the empty image.
			if ((null != message.getOwner().getAvatar())
					&& (null != message.getOwner().getAvatar().getMiddle())) {
				ImageLoader.getInstance().displayImage(
						message.getOwner().getAvatar().getMiddle(),
						holder.userAvatarView,
						app.getOptionsForRoundRectAvatar());
			} else {
				ImageLoader.getInstance().displayImage(null, holder.userAvatarView,
						app.getOptionsForRoundRectAvatar());
			}
			// Content that is blank after trimming hides the text view. The visible branch sets
			// VISIBLE again, because the row may be recycled from a hidden one.
			if (message.getContent().trim().equals("")) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				// GroupUtil.fillNonText builds the shown text from the content and the
				// attachments. GroupUtil.startLink is then applied to the same view.
				holder.contentView.setText(GroupUtil.fillNonText(message.getContent(), message.getAttachments()));
				GroupUtil.startLink(context, holder.contentView);
			}
			// Only the first attachment's thumbnail is shown. With no attachments the preview is
			// GONE, and a view that is GONE receives no clicks, so a listener left over from a
			// recycled row cannot fire.
			if(message.getAttachments().size()>0){
				holder.previewImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						message.getAttachments().get(0).getThumbUrl(),
						holder.previewImageView,
						app.getOptionsForThumb());
				holder.previewImageView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// the preview shows the first attachment
						showImages(0,message.getAttachments());
					}
				});
			}
			else{
				holder.previewImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Collects every attachment's preview URL in list order and starts ImagePagerView with that
	 * array and the starting index. For example, three attachments and position 0 open the pager
	 * on the first of three images.
	 */
	private void showImages(int position,List<FeedAttachmentModel> attachments){
		String[] images = new String[attachments.size()];
		for(int i=0;i<attachments.size();i++){
			images[i]=attachments.get(i).getPreviewUrl();
		}
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", images);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Holds the views for both row kinds. Only the fields for the row's own type are filled.
	 */
	public class ViewHolder {
		public TextView datetimeView;
		public ImageView userAvatarView;
		public TextView contentView;
		public ImageView previewImageView;
	}
}
