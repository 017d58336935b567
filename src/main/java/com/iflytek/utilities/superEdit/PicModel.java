/*
 * Holds one picture bitmap together with its name, as listed by the picture grid adapter.
 */
package com.iflytek.utilities.superEdit;

import android.graphics.Bitmap;

public class PicModel {
	private static final long serialVersionUID = 1L;

	private Bitmap pic;
	private String picName;

	public final String getPicName() {
		return picName;
	}

	public final void setPicName(String picName) {
		this.picName = picName;
	}

	public final Bitmap getPic() {
		return pic;
	}

	public final void setPic(Bitmap pic) {
		this.pic = pic;
	}

}
