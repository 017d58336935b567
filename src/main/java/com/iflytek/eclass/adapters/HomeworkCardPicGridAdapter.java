/*
 * Shows the pictures attached to a homework card in a grid and, when deletion is allowed, adds one
 * trailing cell for adding a picture, with the grid capped at 9 cells. The cell at index
 * piclist.size() is the add cell and the rest are pictures; getView inflates per type, keeps child
 * views in a tag holder, and binds on each call. Picture cells load a thumbnail, can delete their
 * entry from the shared list and ask the hosting HomeworkCardActivity to refresh, or can open
 * ImagePagerView over all preview URLs. The add cell asks that activity to add a picture, passing
 * adapterposition and this adapter.
 */
package com.iflytek.eclass.adapters;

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

import com.iflytek.eclass.databody.CardAttachmentData;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.ImagePagerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HomeworkCardPicGridAdapter extends BaseAdapter{
	
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;
	
	/**
	 * Holds the caller's list itself, so deletions made here change the caller's data too.
	 */
	private List<CardAttachmentData> piclist = new ArrayList<CardAttachmentData>();
	
	private LayoutInflater mInflater;
	
	private Context context;
	
	/**
	 * Passed to addNewPic when the add cell is tapped; stays -1 until setAdapterPosition is
	 * called.
	 */
	private int adapterposition = -1;
	
	/**
	 * When false, the grid shows pictures only, with no add cell and no delete badges.
	 */
	private boolean isDeleteable = true;
	
	public HomeworkCardPicGridAdapter(Context context,List<CardAttachmentData> piclist ,boolean isDeleteable){
		this.context = context;
		this.piclist = piclist;
		this.isDeleteable = isDeleteable;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(isDeleteable){
			// Pictures plus the add cell, capped at 9. For example, 3 pictures give 4 cells, and 8
			// give 9 with the add cell last. With 9 or more, 9 picture cells show and no add cell,
			// since position 9 is never reached.
			return piclist.size()+1 < 9 ? piclist.size()+1 : 9;
		}else{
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
	
	public int getItemViewType(int position){
		// The first index past the pictures is the add cell; it is only reached while getCount
		// includes it.
		if(position == piclist.size()){
			return TYPE_ADD;
		}
		return TYPE_NORMAL;
	}
	
	public int getViewTypeCount(){
		return VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		ViewHolderAdd holderAdd=null;
		final int itemType = getItemViewType(position);
		
		
		if(convertView==null){
			
			switch (itemType){
			
			case TYPE_NORMAL:
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.homework_card_picgrid_item_normal, null);
				holder.linear=(LinearLayout)convertView.findViewById(R.id.linearlayout);
				holder.image=(ImageView)convertView.findViewById(R.id.pic);
				holder.delete=(ImageView)convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
				break;
			case TYPE_ADD:
				holderAdd=new ViewHolderAdd();
				convertView=mInflater.inflate(R.layout.homework_card_picgrid_item, null);
				holderAdd.linear=(LinearLayout)convertView.findViewById(R.id.linearlayout);
				holderAdd.image=(ImageView)convertView.findViewById(R.id.pic);
				holderAdd.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holderAdd.delete=(ImageView)convertView.findViewById(R.id.delete);
				holderAdd.delete.setVisibility(View.GONE);
				convertView.setTag(holderAdd);
				break;
			}
			
			
		}else{
			
			switch(itemType){
			
			case TYPE_NORMAL:
				holder=(ViewHolder)convertView.getTag();
				break;
			case TYPE_ADD:
				holderAdd=(ViewHolderAdd)convertView.getTag();
				break;
			}
		}
		
		switch(itemType){
		
		case TYPE_NORMAL:
			
			String url = "";
			
			if(piclist.get(position).thumbUrl.length() > 0 && (piclist.get(position).thumbUrl.substring(0, 4).equals("http") || piclist.get(position).thumbUrl.substring(0, 4).equals("Http")|| piclist.get(position).thumbUrl.substring(0, 4).equals("HTTP"))){
				url =  piclist.get(position).thumbUrl;
			}else{
				try{
					url = URLDecoder.decode( Uri.fromFile(new File(piclist.get(position).thumbUrl)).toString(), "utf-8");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			ImageLoader.getInstance().displayImage(url, holder.image, ((EClassApplication) context.getApplicationContext()).getAlbumListOptions());
			if(isDeleteable){
				holder.delete.setVisibility(View.VISIBLE);
				
			}else{
				holder.delete.setVisibility(View.GONE);
				
			}
			// Deleting removes this position from the shared list, redraws the grid and then calls
			// refreshListView, so the context must be a HomeworkCardActivity.
			holder.delete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					piclist.remove(position);
					notifyDataSetChanged();
					((HomeworkCardActivity)context).refreshListView();
				}
				
			});
			
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets every picture's preview URL, converted by the same rule as
					// the thumbnails, and opens at the tapped index; the check ignores indexes
					// past the list.
					if(position < piclist.size()){
						
						ArrayList<String> imgs = new ArrayList<String>();
				    	for (int i = 0; i < piclist .size(); i++) {
				    		String url = "";
				    		
							if(piclist.get(i).previewUrl.length() > 0 && (piclist.get(i).previewUrl.substring(0, 4).equals("http") || piclist.get(i).previewUrl.substring(0, 4).equals("Http") || piclist.get(i).previewUrl.substring(0, 4).equals("HTTP"))){
								url =  piclist.get(i).previewUrl;
							}else{
								try{
									url = URLDecoder.decode(Uri.fromFile(new File(piclist.get(i).previewUrl)).toString(), "utf-8");
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
				    		imgs.add(url);
				    	}
				    	imageBrower(position, imgs.toArray(new String[imgs.size() ]));
				    }
				  }
			});
			
			break;
			
		case TYPE_ADD:
			
			// Hides the add cell at index 9 or beyond, which would be the tenth slot.
			if(position>=9){
				holderAdd.linear.setVisibility(View.GONE);
			}else{
				holderAdd.linear.setVisibility(View.VISIBLE);
			}
			
			// The add cell only responds when deletion is allowed and the host is a
			// HomeworkCardActivity; otherwise it is hidden.
			if(isDeleteable){
				holderAdd.linear.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(context instanceof HomeworkCardActivity){
							((HomeworkCardActivity)context).addNewPic(adapterposition,HomeworkCardPicGridAdapter.this);
						}
						
					}
					
				});
			}else{
				holderAdd.linear.setVisibility(View.GONE);
			}
			
		
			break;	
		}
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout linear;
		ImageView image;
		ImageView delete;
	}
	
	class ViewHolderAdd{
		LinearLayout linear;
		ImageView image;
		ImageView delete;
	}
	
	public int getAdapterPosition() {
		return adapterposition;
	}

	/**
	 * Only stores the value, which is read when the add cell is tapped.
	 */
	public void setAdapterPosition(int adapterposition) {
		this.adapterposition = adapterposition;
	}
	
	/**
	 * Opens the pager with the URL array, the start index and image_type 1.
	 */
	private void imageBrower(int position,String[] imgurls) {
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", imgurls);
		intent.putExtra("image_index", position);
		intent.putExtra("image_type", 1);	
		context.startActivity(intent);
	}

	/**
	 * Changes getCount and the delete badges, but only once the grid is redrawn, since this does
	 * not call notifyDataSetChanged.
	 */
	public void setDeleteable(boolean isDeleteable) {
		this.isDeleteable = isDeleteable;
	}


}
