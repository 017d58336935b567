/*
 * A relative layout holding one centred image view, configured from the unnamespaced XML
 * attributes Image, ImageID and Background in the constructor. The image view is built and added
 * before the image and background are applied, and setImageResource swaps the picture later.
 */
package com.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PathHomeMenu extends RelativeLayout{
	
	private int resourceImage = -1;
	private int background = -1;
	private int imgid = -1;
	
	private ImageView iconImage;
	
	public PathHomeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		resourceImage = attrs.getAttributeResourceValue(null, "Image", 0);
		imgid = attrs.getAttributeResourceValue(null, "ImageID", 0);
		initImageView();
		addView(iconImage);
		
		resourceImage = attrs.getAttributeResourceValue(null, "Image", 0);
		// Zero, the default when an attribute is absent, leaves the icon or background unset.
		if(resourceImage > 0){
			iconImage.setImageResource(resourceImage);
		}
		background = attrs.getAttributeResourceValue(null, "Background", 0);
		if(background > 0){
			setBackgroundResource(background);
		}
	}
	
	private void initImageView(){
		iconImage = new ImageView(getContext());
		iconImage.setPadding(3, 3, 3, 3);
		iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconImage.setAdjustViewBounds(true);
		// The icon fills the whole layout, and its 3 px padding keeps it off the edges.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		iconImage.setLayoutParams(params);
		// The view id is set only for a positive ImageID.
		if(imgid > 0){
			iconImage.setId(imgid);
		}
	}
	
	public void setImageResource(int newImageResourceId) {
		if(iconImage != null){
			iconImage.setImageResource(newImageResourceId);
		}
	}

}
