/*
 * Backs a picture grid of attachment items. Each picture cell shows a thumbnail, opens a
 * full-screen pager on tap and can be removed. While deletion is enabled, one extra add cell
 * follows the pictures, with at most 9 cells in total. The add cell opens an album picker through
 * the registered IActivityResultCaller, and handleActivityResult appends the returned paths. Each
 * addition and removal is mirrored into the optional LibSubQuestionData through LibQuestionUtil,
 * so the list and the sub-question keep matching indexes.
 */
package com.iflytek.eclass.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.IActivityResultCaller;
import com.iflytek.eclass.common.IActivityResultHandler;
import com.iflytek.eclass.databody.CardAttachmentData;
import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.eclass.views.ImagePagerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ImageChooseGridAdapter extends BaseAdapter implements IActivityResultHandler{
	
	private LayoutInflater mInflater;
	/**
	 * The constructor and setPiclist store the caller's list itself, and getPiclist hands the same
	 * instance back, so the adapter and its caller share one list.
	 */
	private ArrayList<CardAttachmentData> piclist = new ArrayList<CardAttachmentData>();
	private Context context;
	private int adapterposition = -1;
	/**
	 * Controls both the extra add cell and the visibility of the delete badges.
	 */
	private boolean isDeleteable = true;
	private LibSubQuestionData subQuestionData;
	public static final String URLS = "urls";
	private IActivityResultCaller	mActivityResultCaller;
	
	
 	public void setSubQuestionData(LibSubQuestionData subQuestionData){
 		this.subQuestionData = subQuestionData;
 	}
 	
 	/**
 	 * Also registers this adapter for results; until this is called, addNewPic does nothing.
 	 */
 	public void setActivityResultCaller(IActivityResultCaller activityResultCaller){
 		mActivityResultCaller = activityResultCaller;
 		mActivityResultCaller.registerActivityResultHandler(this);
 	}
	 		
	
	public void setPiclist(ArrayList<CardAttachmentData> piclist) {
		this.piclist = piclist;
		notifyDataSetChanged();
	}
	
	public ArrayList<CardAttachmentData> getPiclist(){
		return piclist;
	}
	
	public ImageChooseGridAdapter(Context context, ArrayList<CardAttachmentData> piclist, boolean isDeleteable){
		this.context = context;
		this.piclist = piclist;
		this.isDeleteable = isDeleteable;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * One holder per view type over the same layout; the add variant hides its delete badge and
	 * stretches its image with FIT_XY.
	 */
	class ViewHolder{
		ImageView image;
		ImageView delete;
		LinearLayout linear;
	}

	class ViewHolderAdd{
		ImageView image;
		ImageView delete;
		LinearLayout linear;
	}
	
	
	
	
	@Override
	public int getCount() {
		// For example, 3 pictures give 4 cells (3 plus add) and 8 give 9, while 9 or more give 9
		// picture cells and no add cell. With deletion off, only the pictures are counted.
		if(isDeleteable){
			return piclist.size() + 1 < 9 ? piclist.size() + 1:9;
		}else {
			return piclist.size();
		}
		
	}

	@Override
	public CardAttachmentData getItem(int position) {
		return piclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The add cell is the one directly after the last picture.
		if (position == piclist.size()) {
			return TYPE_ADD;
		}
		return TYPE_NORMAL;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ViewHolderAdd viewHolderAdd = null;
		int type = getItemViewType(position);
		// getViewTypeCount reports two types, so a recycled view belongs to the same type and its
		// tag casts to the matching holder.
		if (convertView == null) {
			switch (type) {
			case TYPE_NORMAL:
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.homework_card_picgrid_item, null);
				viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linearlayout);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
				viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
				convertView.setTag(viewHolder);
				break;
			case TYPE_ADD:
				viewHolderAdd = new ViewHolderAdd();
				convertView = mInflater.inflate(R.layout.homework_card_picgrid_item, null);
				viewHolderAdd.linear = (LinearLayout) convertView.findViewById(R.id.linearlayout);
				viewHolderAdd.image = (ImageView) convertView.findViewById(R.id.pic);
				viewHolderAdd.image.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolderAdd.delete = (ImageView) convertView.findViewById(R.id.delete);
				viewHolderAdd.delete.setVisibility(View.GONE);
				convertView.setTag(viewHolderAdd);
				break;

			}
		} else {
			switch (type) {
			case TYPE_NORMAL:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_ADD:
				viewHolderAdd = (ViewHolderAdd) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_NORMAL:
			String picUrl = "";
			// A thumbUrl starting with http, Http or HTTP is used as is. Anything else is treated
			// as a local path, turned into a file URI and URL-decoded as UTF-8. If decoding
			// throws, picUrl stays empty.
			if (piclist.get(position).thumbUrl.length() > 0 && (piclist.get(position).thumbUrl.substring(0, 4).equals("http") || piclist.get(position).thumbUrl.substring(0, 4).equals("Http")
					|| piclist.get(position).thumbUrl.substring(0, 4).equals("HTTP"))) {
				picUrl = piclist.get(position).thumbUrl;
			} else {
				try {
					picUrl = URLDecoder.decode(Uri.fromFile(new File(piclist.get(position).thumbUrl)).toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ImageLoader.getInstance().displayImage(picUrl, viewHolder.image, ((EClassApplication) context.getApplicationContext()).getAlbumListOptions());
			
			if (isDeleteable) {
				viewHolder.delete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.delete.setVisibility(View.GONE);
			}
			// Removes the picture at this cell's position, along with the attachment at that index
			// in the sub-question, then redraws; dropping from 9 pictures to 8 brings the add cell
			// back.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					/**
					 * 埋点
					 */
					LogUtil.createEventLog();
					piclist.remove(position);
					if(subQuestionData != null){
						LibQuestionUtil.deleteAttachment(subQuestionData, position);						
					}
					notifyDataSetChanged();
				}
			});
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 埋点
					 */
					LogUtil.createEventLog();
					// Converts every picture's previewUrl with the same http-or-local rule used
					// for thumbnails, then opens the pager at the tapped index.
					if (position < piclist.size()) {
						ArrayList<String> urllist = new ArrayList<String>();
						for (int i = 0; i < piclist.size(); i++) {
							String string_previewUrl = "";
							if (piclist.get(i).previewUrl.length() > 0 && (piclist.get(i).previewUrl.substring(0, 4).equals("http") || piclist.get(i).previewUrl.substring(0, 4).equals("Http")
									|| piclist.get(i).previewUrl.substring(0, 4).equals("HTTP"))) {
								string_previewUrl = piclist.get(i).previewUrl;
							} else {
								try {
									string_previewUrl = URLDecoder.decode(Uri.fromFile(new File(piclist.get(i).previewUrl)).toString(), "utf-8");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							urllist.add(string_previewUrl);
						}
						imageBrower(position, urllist.toArray(new String[urllist.size()]));
					}
				}
			});
			break;
		case TYPE_ADD:
			if (position >= 9) {
				viewHolderAdd.linear.setVisibility(View.GONE);
			} else {
				viewHolderAdd.linear.setVisibility(View.VISIBLE);
			}
			
			// With deletion off, the add cell is hidden and gets no click handler.
			if(isDeleteable){
				viewHolderAdd.linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						/**
						 * 埋点
						 */
						LogUtil.createEventLog();
						addNewPic();
					}
				});
			}else {
				viewHolderAdd.linear.setVisibility(View.GONE);
			}
			
			
			

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * View type ids must stay within 0 to VIEW_TYPE - 1 for the list's view recycling to work.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_ADD = 1;
	public static final int VIEW_TYPE = 2;

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	public int getAdapterPosition() {
		return adapterposition;
	}

	public void setAdapterPosition(int adapterposition) {
		this.adapterposition = adapterposition;
	}

	/**
	 * Sends the URL array, the start index and a type value of 1 to the pager activity as extras.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("image_type", 1);
		context.startActivity(intent);
	}
	
	public void setDeleteable(boolean isDeleteable){
		this.isDeleteable = isDeleteable;
	}
	
	/**
	 * Caps the picker at 9 minus the current count, so 6 when 3 pictures are present.
	 * handleActivityResult matches request code 9.
	 */
	public void addNewPic(){
		if(mActivityResultCaller != null){
			Intent intent = new Intent(context,	AlbumView.class);
			intent.putExtra("maxnum", 9 - piclist.size());
			intent.putExtra("from", 9);
			mActivityResultCaller.launchActivityForResult(intent, 9);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		// Only OK results for request 9 are handled. Each returned string becomes both preview and
		// thumbnail URL, is appended in order and is mirrored into the sub-question, then a single
		// redraw follows.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
	        case 9:
	                ArrayList<String> urlList = data.getStringArrayListExtra(URLS);
	                for(String url : urlList){
	                	CardAttachmentData attachmentData = new CardAttachmentData();
	                	attachmentData.previewUrl = url;
	                	attachmentData.thumbUrl = url;
	                	piclist.add(attachmentData);
	                	if(subQuestionData != null){
	    					LibQuestionUtil.addAttachment(subQuestionData, attachmentData);						
	    				}
	                }
                	notifyDataSetChanged();
	                break;
	        }
		 }
	}
}
