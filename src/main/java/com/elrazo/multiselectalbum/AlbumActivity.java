/*
 * Shows the device's album folders in a code-built ListView. onCreate wires the list, initialises
 * the shared AlbumHelper, then loads the folders on a background thread and swaps them into the
 * list on the UI thread. Tapping a row stores that folder in the helper's curBucket before
 * starting the grid screen with this screen's extras.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录列表：选择一个目录后打开 {@link ImageGridActivity} 选图，启动时的参数原样转给它。
 */
public class AlbumActivity extends Activity {

	/**
	 * Filled only in onPostExecute on the UI thread; the adapter reads it directly.
	 */
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private BucketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new BucketAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlbumHelper helper = AlbumHelper.getHelper();
				// Stored before startActivity so the bucket is already set when the next screen is
				// created.
				helper.curBucket = buckets.get(position);
				Intent intent = new Intent(AlbumActivity.this, ImageGridActivity.class);
				if (getIntent().getExtras() != null) {
					intent.putExtras(getIntent().getExtras());
				}
				startActivity(intent);
			}
		});
		setContentView(listView);
		// Must run before the task below, since the folder query uses the context stored here.
		AlbumHelper.getHelper().init(getApplicationContext());
		// The thread-pool executor runs this query in parallel instead of queueing it behind other
		// serial AsyncTasks.
		new AsyncTask<Void, Void, List<ImageBucket>>() {
			@Override
			protected List<ImageBucket> doInBackground(Void... params) {
				try {
					// A SecurityException, such as from missing storage permission, leaves the
					// list empty instead of failing the task.
					return AlbumHelper.getHelper().getImagesBucketList();
				} catch (SecurityException e) {
					return new ArrayList<ImageBucket>();
				}
			}

			@Override
			protected void onPostExecute(List<ImageBucket> result) {
				buckets.clear();
				buckets.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class BucketAdapter extends BaseAdapter {

		private final Context context;
		private final int thumbSize;

		BucketAdapter(Context context) {
			this.context = context;
			// Thumbnails are 64dp square and the paddings derive from it; at density 2 the size is
			// 128px, row padding 21px by 16px and text indent 32px.
			thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
					context.getResources().getDisplayMetrics());
		}

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			ImageView thumb;
			TextView name;
			if (convertView == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(thumbSize / 6, thumbSize / 8, thumbSize / 6, thumbSize / 8);
				thumb = new ImageView(context);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
				name = new TextView(context);
				name.setPadding(thumbSize / 4, 0, 0, 0);
				// Zero width with weight 1 lets the name take all the width left after the
				// thumbnail.
				row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				// Recycled rows recover their thumbnail and text views from this tag instead of
				// rebuilding them.
				row.setTag(new Object[] { thumb, name });
			} else {
				row = (LinearLayout) convertView;
			}
			Object[] holder = (Object[]) row.getTag();
			thumb = (ImageView) holder[0];
			name = (TextView) holder[1];
			ImageBucket bucket = buckets.get(position);
			name.setText(bucket.bucketName + " (" + bucket.count() + ")");
			if (bucket.count() > 0) {
				AppContext.getInstance().getBitmapManager().displayImage("file://" + bucket.imageList.get(0).imagePath,
						thumb);
			} else {
				// Clearing matters because a recycled row would otherwise keep the previous
				// folder's picture.
				thumb.setImageDrawable(null);
			}
			return row;
		}
	}
}
