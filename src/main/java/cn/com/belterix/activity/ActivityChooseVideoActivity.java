/*
 * Lets the user collect up to a configurable number of videos, by camera recording or from a local
 * source, shows their thumbnails in a grid and uploads them all. Launch extras set the activity
 * id, the result mode and the limit. Each returned video becomes a ClassFilePathDTO plus a micro
 * thumbnail, appended to two parallel lists. The grid adapter draws one cell per thumbnail plus a
 * trailing add cell, whose click opens a bottom popup with the two source choices. The header's
 * upload text sends every collected DTO through ActivityApiImpl, opens the class files screen and
 * closes this activity.
 */
package cn.com.belterix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.model.PathParser;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseVideoActivity extends BaseActivity {

	private HeaderView	mHeaderView;
	/**
	 * Read from the isOpusResult extra; passed to every upload and picks the screen opened after
	 * uploading.
	 */
	private boolean		isOpusResult	= false;
	/**
	 * Limit on chosen videos, replaced by the maxSize extra and defaulting to 9.
	 */
	private int			MAX_FILE_SIZE	= 9;
	@Bind(R.id.gv_main)
	GridView gv_main;
	private Context mContext;
	private MyAdapter mAdapter;
	List<String> itemNameList = new ArrayList<String>();
	/**
	 * Parallel to mFilePathList: index i of both lists describes the same video, so entries are
	 * only added and removed in pairs.
	 */
	List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	List<ClassFilePathDTO> mFilePathList = new ArrayList<ClassFilePathDTO>();
    private TextView tvRight;
    private long activityId;
    private BottomPopuWindow bottomPopuWindow;
	private ActivityApiImpl api = new ActivityApiImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.choose_file_main);
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		initHeaderView(savedInstanceState);
		 mContext = this;
		 // Defaults to 0 when the launcher passes no id extra.
		 activityId = getIntent().getLongExtra("id", 0);
		 isOpusResult = getIntent().getBooleanExtra("isOpusResult", false);
		 // A non-positive extra is ignored by the adapter's setMax, which then keeps its own 9.
		 MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
		 // Order matters: item 0 is recording and item 1 is local, matching the switch in
		 // itemClickListener.
		 itemNameList.add(getString(R.string.classfile_veido_record));
		 itemNameList.add(getString(R.string.classfile_vedio_local));
		 gv_main.setOnItemClickListener(gridViewClickListener);
		 mAdapter = new MyAdapter();
		 mAdapter.setMax(MAX_FILE_SIZE);
	     gv_main.setAdapter(mAdapter);
	}

	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.classfile_tv_video));
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View view) {
				return false;
			}
		});
		tvRight = mHeaderView.getOperateTextView();
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getString(R.string.headerview_upload_text));
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadClick();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so every successful result, whether from the camera capture
        // (code 0) or elsewhere, is handled as a video.
        if (resultCode == RESULT_OK) {
            ClassFilePathDTO path = new ClassFilePathDTO();
			String fileUri = PathParser.getPath(this, data.getData());
			// A URI that cannot be resolved to a path adds nothing, leaving both lists unchanged.
			if (fileUri == null) {
				return;
			}
			path.setPath(fileUri);
			File file = new File(fileUri);
			path.setSize(file.length());
			path.setName(FileUtils.getFileName(file));
			path.setSuffix(FileUtils.getExt(fileUri));
            //创建缩略图
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileUri, MediaStore.Images.Thumbnails.MICRO_KIND);
            mBitmapList.add(bitmap);
            mFilePathList.add(path);
            mAdapter.notifyDataSetChanged();
        }
    }

	private AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the trailing add cell reacts, and only below the limit: with max 9 and 9 videos
			// the add cell is position 9, and 9 < 9 fails, so no popup opens.
			if (position == mBitmapList.size() && position < mAdapter.max) {
				// A new popup anchored to the clicked cell is built each time and kept in the
				// field so itemClickListener can dismiss it.
				ActivityChooseVideoActivity.this.bottomPopuWindow = new BottomPopuWindow(ActivityChooseVideoActivity.this,view);
		        bottomPopuWindow.setInitAdapter(itemNameList);
		        bottomPopuWindow.setListViewItemListener(itemClickListener);
		        bottomPopuWindow.show();
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow itemNameList; the popup is dismissed before either source is
			// launched.
			switch (position) {
				case 0:
					ActivityChooseVideoActivity.this.bottomPopuWindow.dismiss();
					video();
					break;
	
				case 1:
					ActivityChooseVideoActivity.this.bottomPopuWindow.dismiss();
					localVedio();
					break;
			}
		}
	};
	
    private void localVedio() {
      UIhelper.startTakeVideo(this);
    }
    
    private void video() {
    	  Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    	  intent.putExtra("return-data", true);
    	  startActivityForResult(intent, 0);
    }


	/**
	 * Reads both lists of the enclosing activity and shows one cell per thumbnail plus one
	 * trailing add cell.
	 */
	private class MyAdapter extends BaseAdapter {
		private int max = 9;

		@Override
		public int getCount() {
			// The extra 1 is the add cell, e.g. 2 videos give 3 cells at positions 0, 1 and 2.
			return mBitmapList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setMax(int max) {
			// Non-positive values are ignored so the default of 9 stays.
			if (max > 0) {
				this.max = max;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The last position is the add cell; each call inflates a new view rather than reusing
			// convertView.
			if (position == mBitmapList.size()) {
				convertView = View.inflate(mContext, R.layout.item_published_grida, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.item_grida_image);
				iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				// At the limit the add icon is hidden but the cell still exists; clicks on it are
				// refused by the same position test in gridViewClickListener.
				if (position == this.max) {
					iv.setVisibility(View.GONE);
				}
			} else {
				convertView = View.inflate(mContext, R.layout.item_class_file_video, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.item_grida_image);
				ImageView deleteBt = (ImageView) convertView.findViewById(R.id.item_grida_bt_delete);
				iv.setImageBitmap(mBitmapList.get(position));
				deleteBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is fixed when this cell was drawn; removing that index from
						// both lists keeps them aligned, and notifyDataSetChanged redraws so later
						// cells pick up their shifted positions.
						mFilePathList.remove(position);
						mBitmapList.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
	
	private void uploadClick() {
	     // With nothing chosen, a warning is shown and the activity stays open.
	     if (CollectionUtils.isEmpty(mFilePathList)) {
	    	 FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
	    	 return;
	     }
	     for (ClassFilePathDTO dto : mFilePathList) {
	         // One upload call per DTO, in list order, before navigating away.
	         uploadFile(dto);
	     }
	     if (isOpusResult) {
	         UIhelper.gotoClassFilesDown(this, 5);
	     } else {
	         UIhelper.gotoClassFilesDown(this, 3);
	     }
	     finish();
	}
	
	private void uploadFile(ClassFilePathDTO dto) {
		// Every upload shares isOpusResult, the activity id from the launch intent and the fixed
		// value 2.
		api.uploadOpus(isOpusResult, activityId, 2, dto);
	}
}
