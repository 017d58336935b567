/*
 * A full-screen pager over the shared bitmaps in Bimp.bmp, one zoomable PhotoView per page,
 * opening at the index from extra "ID" when that index is in range.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看已选的图片（Bimp.bmp），从 extra "ID" 指定的一张开始，左右滑动切换。
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count reads Bimp.bmp live, so the list must not change while the pager
				// is shown unless the adapter is notified.
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView view = new PhotoView(PhotoActivity.this);
				Bitmap bitmap = Bimp.bmp.get(position);
				// A null or recycled bitmap leaves the page blank, since drawing a recycled bitmap
				// throws.
				if (bitmap != null && !bitmap.isRecycled()) {
					view.setImageBitmap(bitmap);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
		int index = getIntent().getIntExtra("ID", 0);
		// An out-of-range index leaves the pager on page 0. With an empty list, no page is
		// selected.
		if (index >= 0 && index < Bimp.bmp.size()) {
			pager.setCurrentItem(index);
		}
	}
}
