/*
 * Full-screen image browser. It pages through a list of gallery items passed in the intent, using
 * a `GalleryHelper` chosen by the intent's type to draw each item into one of at most three reused
 * page views. The current position, `curIndex`, is shared by the page listener, the save and
 * original-image buttons, and the withdraw receiver. For chat images, a broadcast receiver drops
 * withdrawn pictures and closes the page when the shown one is withdrawn. Saving writes the best
 * memory-cached bitmap to storage on a background task; at most one save task runs at a time.
 */
package cn.com.belterix.clover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryHelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * app图集浏览
 * 
 */
public class GalleryViewActivity extends BaseActivity {

	@Bind(R.id.view_pager)
	ViewPager pager;
	@Bind(R.id.save)
	View save;
	@Bind(R.id.orign)
	View orign;
	@Bind(R.id.title)
	TextView title;

	private SimplePagerAdapter mAdapter;
	/**
	 * Pool of page views keyed by `position % 3`; the pager, the adapter and the original-image
	 * button all look pages up here.
	 */
	private SparseArray<View> actives;
	private List<GalleryParam> data = new ArrayList<GalleryParam>();
	private GalleryHelper galleryHelper;
	private BroadcastReceiver receiver;

	private BaseTask<Void, Boolean> mSaveTask;
	private BaseTask.TaskListener<Boolean> mSaveListener;
	private String mSavePath;

	/**
	 * Index of the shown item. It is updated by `onPageSelected` and by the withdraw receiver, and
	 * stays 0 until a page change happens.
	 */
	int curIndex;
	int gotoPage;

	public void setGotoPage(int index) {
		gotoPage = index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleBar = false;
		ArrayList<GalleryParam> galleryParams = (ArrayList<GalleryParam>) getIntent()
				.getSerializableExtra("galleryParams");
		if (galleryParams != null)
			data.addAll(galleryParams);

		String typeStr = getIntent().getStringExtra("type");
		// `defIndex` picks the first page shown, 0 by default.
		gotoPage = getIntent().getIntExtra("defIndex", 0);
		GalleryType type = GalleryType.fromRaw(typeStr);
		// An unknown or missing type ends the activity before any layout is set.
		if (type == null) {
			finish();
			return;
		}
		galleryHelper = type.create();
		if (GalleryType.chatImages == type) {
			// 撤回消息时移除对应图片，撤回的是当前图片则关闭页面
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					XmppMsg msg = (XmppMsg) intent
							.getSerializableExtra("message");
					boolean closeThis = false;
					if (SysType.WITHDRAW.getSysTypeValue().equals(
							msg.getSysType())
							&& msg.getMessageType() == 1) {
						String uuid = msg.getUuid();
						for (int i = 0; i < data.size(); i++) {
							if (uuid.equals(data.get(i).getId())) {
								// Removing an earlier item shifts the current one down by one.
								// Example: `curIndex` 2, item 0 withdrawn, so `curIndex` becomes 1
								// and still points at the same picture.
								closeThis = i == curIndex;
								data.remove(i);
								if (i < curIndex) {
									curIndex--;
								}
								mAdapter.notifyDataSetChanged();
								pager.setCurrentItem(curIndex, false);
								if (data.size() == 1) {
									title.setVisibility(View.GONE);
								} else {
									title.setText(getString(
											R.string.file_download_length,
											String.valueOf(curIndex + 1), ""
													+ data.size()));
								}
								break;
							}
						}
						if (closeThis) {
							FoxToast.showToast(context, msg.getMessage(),
									Toast.LENGTH_SHORT);
							finish();
						}
					}
					// Every received message is forwarded, whether or not it was a withdraw.
					MsgObservable.getInstance().sendObjectResult(msg);
				}
			};
			ReceiverUtils.registerAppReceiver(this, receiver, new IntentFilter(
					"cn.com.belterix.clover.xm.newMessage"));
		}
		setContentView(R.layout.view_gallery_item);
		if (type.isShowOrgin()) {
			galleryHelper.attachOrginOperView(orign);
			orign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (curIndex < 0 || curIndex >= data.size())
						return;
					GalleryParam param = data.get(curIndex);
					// Marks the item to show its original and redraws it into its pooled view; the
					// page is not recreated.
					param.setShowOrign(true);
					View layout = actives.get(curIndex % 3);
					galleryHelper.showGalleryItem(layout, param);
				}
			});
		}
		initPage();
		// The pager already sits at 0, so `setCurrentItem(0)` would not fire `onPageSelected`. The
		// first page is therefore drawn directly; any other index is drawn through the listener.
		if (gotoPage == 0)
			showPagerAtIndex(0);
		else
			pager.setCurrentItem(gotoPage);
	}

	private void initPage() {
		// At most three views are inflated. With the pager's default offscreen limit of one, only
		// three neighbouring positions are live at once, and their `position % 3` values differ.
		int m = Math.min(data.size(), 3);
		actives = new SparseArray<View>(m);// 复用view
		for (int i = 0; i < m; i++) {
			View layout = getLayoutInflater().inflate(
					R.layout.item_gallery_picture, null);
			actives.put(i, layout);
		}
		mAdapter = new SimplePagerAdapter();
		pager.setAdapter(mAdapter);
		pager.addOnPageChangeListener(new GalleryPaperListenner());
		if (data.size() == 1) {
			title.setVisibility(View.GONE);
		} else {
			// The title shows position and total, starting at 1; it is hidden when there is only
			// one item.
			title.setText(getString(R.string.file_download_length, "1", ""
					+ data.size()));
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 保存大图
				if (curIndex < 0 || curIndex >= data.size())
					return;
				savePic(data.get(curIndex));
			}
		});
	}

	/**
	 * 展示指定位置的图片
	 */
	private void showPagerAtIndex(int index) {
		// Example: position 4 reuses pooled view 1. Tapping or long-pressing the picture closes
		// the activity.
		View view = actives.get(index % 3);
		GalleryParam param = data.get(index);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.picture_view);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				finish();
				return true;
			}
		});
		galleryHelper.showGalleryItem(view, param);
	}

	private class SimplePagerAdapter extends PagerAdapter {
		private int mChildCount;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int positon) {
			View view = actives.get(positon % 3);
			// A pooled view can still be attached from an earlier position, and a view may have
			// only one parent, so it is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		/**
		 * Left empty so pooled views stay in the pool.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
		}

		@Override
		public void notifyDataSetChanged() {
			// Records how many pages must be rebuilt after a change.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns `POSITION_NONE` for the next `mChildCount` calls, so every page is
			// re-instantiated after an item is removed. Example: with four items left, four calls
			// return `POSITION_NONE` and later calls use the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

	private class GalleryPaperListenner implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			title.setText(getString(R.string.file_download_length,
					String.valueOf(position + 1),
					String.valueOf(data.size())));
			curIndex = position;
			showPagerAtIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Reads only the image loader's memory cache; nothing is downloaded. Keys combine URL and
	 * size, so a lookup hits only if the image was cached at exactly that size. It tries, in
	 * order: the original URL, the normal URL, the thumbnail URL (at the item's own size when its
	 * width is set) and the local file as a `file` URI. It returns null if none is cached.
	 */
	private Bitmap getCacheBitmap(GalleryParam param) {
		Bitmap out = null;
		String orignUrl = param.getOrgiUrl();
		ImageSize defSize = new ImageSize(UIhelper.getScreenWidth(),
				UIhelper.getScreenHeight());
		MemoryCache mcache = ImageLoader.getInstance().getMemoryCache();

		if (orignUrl != null) {
			String key = MemoryCacheUtils.generateKey(orignUrl, defSize);
			out = mcache.get(key);
		}
		if (out == null) {
			String url = param.getUrl();
			if (url != null) {
				String key = MemoryCacheUtils.generateKey(url, defSize);
				out = mcache.get(key);
			}
		}
		if (out == null) {
			String thumbUrl = param.getThumbUrl();
			if (thumbUrl != null) {
				ImageSize size = param.getWidth() > 0 ? new ImageSize(
						param.getWidth(), param.getHeight()) : defSize;
				String key = MemoryCacheUtils.generateKey(thumbUrl, size);
				out = mcache.get(key);
			}
		}
		if (out == null) {
			String localPath = param.getFilePath();
			if (localPath != null) {
				String localUrl = ImageDownloader.Scheme.FILE.wrap(localPath);
				ImageSize size = new ImageSize(UIhelper.getScreenWidth(),
						UIhelper.getScreenHeight());
				String key = MemoryCacheUtils.generateKey(localUrl, size);
				out = mcache.get(key);
			}
		}
		return out;
	}

	private void checkTaskStatus() {
		// Cancels a running save, so a new save or destroy never leaves an older save writing.
		if (mSaveTask != null && mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveTask.cancel(true);
		}
	}

	private void savePic(final GalleryParam param) {
		checkTaskStatus();
		final String filePath = Constants.buildSavePicturePath();
		mSaveTask = new BaseTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// An empty save path is reported as an unmounted SD card and the save returns
				// false.
				if (StringUtils.isEmpty(filePath)) {
					publishProgress(new HttpConnectException(AppContext
							.getInstance().getString(R.string.sd_card_no_mound)));
					return false;
				}
				// The file name comes from the current time in milliseconds, so each save gets a
				// new `.jpg`.
				String fileName = System.currentTimeMillis() + ".jpg";
				Bitmap bitmap = getCacheBitmap(param);
				// If no cached bitmap exists, the item's placeholder resource is saved instead,
				// when it has one.
				if (bitmap == null && param.placeholder > 0) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							param.placeholder);
				}
				if (bitmap != null) {
					BitmapUtils
							.persistImageToSdCard(filePath, fileName, bitmap);
					// Scans the new file so it shows up in the media library.
					Bimp.scanPhoto(GalleryViewActivity.this, filePath
							+ fileName);
					return true;
				} else {
					publishProgress(new HttpConnectException(AppContext
							.getInstance().getString(
									R.string.view_oper_result_fail_tips)));
					return false;
				}
			}
		};
		mSaveTask.setTaskListener(getSaveListener(filePath));
		mSaveTask.execute();
	}

	private BaseTask.TaskListener<Boolean> getSaveListener(final String filePath) {
		// The single listener reads `mSavePath` when it fires, so the path is refreshed on every
		// save while the listener is built only once.
		mSavePath = filePath;
		if (mSaveListener == null) {
			mSaveListener = new BaseTask.TaskListener<Boolean>() {
				@Override
				public void onSuccess(Boolean t) {
					if (t) {
						String result = "图片已保存到:" + mSavePath;
						FoxToast.showToast(GalleryViewActivity.this, result,
								Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailed(HttpConnectException ex) {
					FoxToast.showWarning(GalleryViewActivity.this,
							ex.getMessage(), Toast.LENGTH_SHORT);
				}
			};
		}
		return mSaveListener;
	}

	@Override
	protected void onDestroy() {
		// The save is cancelled before teardown. The receiver exists only for chat images, hence
		// the null check.
		checkTaskStatus();
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
