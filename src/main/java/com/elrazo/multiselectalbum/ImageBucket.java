/*
 * Groups album items under one bucket name; count() reports how many items the list holds right
 * now.
 */
package com.elrazo.multiselectalbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个目录
 */
public class ImageBucket {

	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();

	public int count() {
		return imageList.size();
	}
}
