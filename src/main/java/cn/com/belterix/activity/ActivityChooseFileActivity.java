/*
 * Lets the user pick documents through the FileExp screen, shows them in a grid with a type icon,
 * name, size and delete button, and uploads each one for the activity given by the "id" extra.
 * mFilePathList is the single source of what is shown and sent. The adapter draws one cell per
 * entry plus a trailing add cell, and a click on that add cell launches FileExp. onActivityResult
 * appends the returned paths as DTOs, and each delete button removes its entry. Upload sends every
 * entry with kind 0, opens the class-files screen with 5 for opus results or 3 otherwise, and
 * finishes.
 */
package cn.com.belterix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.Attachment.Type;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件
 */
public class ActivityChooseFileActivity extends BaseActivity {

	@Bind(R.id.gv_main) GridView gv_main;

	private HeaderView mHeaderView;
	private TextView tvRight;
	private long activityId;
	private Context mContext;

	/**
	 * Index i in this list is grid position i; the position equal to its size is always the add
	 * cell.
	 */
	private List<ClassFilePathDTO> mFilePathList = new ArrayList<>();

	private FileAdapter mAdpater;
	/**
	 * Defaults to 9 and is replaced by the "maxSize" extra; it is sent to FileExp and hides the
	 * add icon once the list reaches it.
	 */
	private int MAX_FILE_SIZE = 9;
	private ActivityApiImpl api = new ActivityApiImpl();
	private boolean isOpusResult = false;// 是不是作品成果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_file_main);
		initHeaderView(savedInstanceState);
		mContext = this;
		activityId = getIntent().getLongExtra("id", 0);
		isOpusResult = getIntent().getBooleanExtra("isOpusResult", false);
		MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
		gv_main.setOnItemClickListener(mOnItemClickListener);
		mAdpater = new FileAdapter();
		gv_main.setAdapter(mAdpater);
	}

	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.classfile_tv_file));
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

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			// Only the trailing add cell reacts to clicks; file cells are removed through their
			// own delete button.
			if (position == mFilePathList.size()) {
				chooseFiles();
			}
		}
	};

	/**
	 * <p>启动文件管理器</p>
	 */
	private void chooseFiles() {
		Intent intent = new Intent();
		intent.setClass(this, FileExp.class);
		intent.putExtra("max_count", MAX_FILE_SIZE);
		// The current count is sent along with the cap in the intent extras.
		intent.putExtra("count", mFilePathList.size());
		if(isOpusResult) {
			// The type_suff extra is added only for opus results.
			intent.putExtra("type_suff", "type_opus_result");
		}
		startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
	}

	private void uploadClick() {
		if (CollectionUtils.isEmpty(mFilePathList)) {
			FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return;
		}
		for (ClassFilePathDTO filePathDTO : mFilePathList) {
			uploadFile(filePathDTO);
		}
		if (isOpusResult) {
			UIhelper.gotoClassFilesDown(this, 5);
		} else {
			UIhelper.gotoClassFilesDown(this, 3);
		}
		finish();
	}

	private void uploadFile(ClassFilePathDTO filePathDTO) {
		// Every file is sent with kind 0, whereas the picture screen uses 1.
		api.uploadOpus(isOpusResult, activityId, 0, filePathDTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_TYPE_SELECT_FILE && resultCode == RESULT_OK) {
			// Paths come back in the "list_data" string-list extra; a null or empty list adds
			// nothing.
			List<String> chooseFiles = data.getStringArrayListExtra("list_data");
			if (!CollectionUtils.isEmpty(chooseFiles)) {
				for (String path : chooseFiles) {
					// Empty path strings are skipped rather than turned into entries.
					if (StringUtils.isEmpty(path)) {
						continue;
					}
					ClassFilePathDTO file = new ClassFilePathDTO();
					String suffName = FileUtils.getExt(path);
					File f = new File(path);
					String fileName = f.getName();//fileName带后缀
					// Only the last extension is stripped, so "report.final.docx" becomes
					// "report.final", and a name with no dot is kept whole.
					if(fileName.lastIndexOf(".") > -1) {
						fileName = fileName.substring(0, fileName.lastIndexOf("."));
					}
					// File.length returns 0 for a path that does not exist, so such an entry shows
					// a zero size.
					long size = f.length();
					file.setPath(path);
					file.setSize(size);
					file.setName(fileName);
					file.setSuffix(suffName);
					Type type = getFileType(suffName);
					file.setType(type);
					mFilePathList.add(file);
				}
			}
			// The grid is refreshed after any OK result from the picker, even if nothing was
			// added.
			mAdpater.notifyDataSetChanged();
		}
	}

	/**
	 * Maps an extension to an Attachment.Type, ignoring case, so "DOCX" gives DOC. All image
	 * extensions map to PNG, and both audio and video map to VIDEO. A null or unlisted suffix
	 * falls through to LINK, which the adapter draws with the unknown-file icon.
	 */
	private Attachment.Type getFileType(String suffName) {
		if ("pdf".equalsIgnoreCase(suffName)) {
			return Type.PDF;
		} else if ("ppt".equalsIgnoreCase(suffName)
				|| "pptx".equalsIgnoreCase(suffName)) {
			return Type.PPT;
		} else if ("xls".equalsIgnoreCase(suffName)
				|| "xlsx".equalsIgnoreCase(suffName)) {
			return Type.XLS;
		} else if ("doc".equalsIgnoreCase(suffName)
				|| "docx".equalsIgnoreCase(suffName)) {
			return Type.DOC;
		} else if ("txt".equalsIgnoreCase(suffName)) {
			return Type.TXT;
		} else if ("rar".equalsIgnoreCase(suffName)
				|| "zip".equalsIgnoreCase(suffName)) {
			return Type.ZIP;
		} else if ("png".equalsIgnoreCase(suffName)
				|| "gif".equalsIgnoreCase(suffName)
				|| "bmp".equalsIgnoreCase(suffName)
				|| "jpg".equalsIgnoreCase(suffName)
				|| "jpeg".equalsIgnoreCase(suffName)) {
			return Type.PNG;
		} else if ("mp3".equalsIgnoreCase(suffName)
				|| "mp4".equalsIgnoreCase(suffName)
				|| "wav".equalsIgnoreCase(suffName)
				|| "avi".equalsIgnoreCase(suffName)
				|| "mov".equalsIgnoreCase(suffName)
				|| "amv".equalsIgnoreCase(suffName)
				|| "dmv".equalsIgnoreCase(suffName)
				|| "wmv".equalsIgnoreCase(suffName)
				|| "rmvb".equalsIgnoreCase(suffName)
				|| "rm".equalsIgnoreCase(suffName)
				|| "3gp".equalsIgnoreCase(suffName)) {
			return Type.VIDEO;
		} else {
			return Type.LINK;
		}
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The extra slot is the add cell that follows the listed files.
			return mFilePathList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return mFilePathList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			View view;
			// The last position is the add cell. When the list has reached the cap, for example 9
			// files with a cap of 9, that cell's icon is hidden.
			if (position == mFilePathList.size()) {
				view = View.inflate(mContext, R.layout.item_published_grida, null);
				ImageView mImageView = (ImageView) view.findViewById(R.id.item_grida_image);
				mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				
				if (position == MAX_FILE_SIZE) {
					mImageView.setVisibility(View.GONE);
				}
			}else {
				view = View.inflate(mContext, R.layout.item_class_file_files, null);
				ImageView mDeleteButton = (ImageView) view.findViewById(R.id.item_grida_bt_delete);
				ImageView mImageView = (ImageView) view.findViewById(R.id.item_grida_image);
				TextView mTvName = (TextView) view.findViewById(R.id.item_grida_tv_name);
				TextView mTvSize = (TextView) view.findViewById(R.id.item_grida_tv_size);
				
				mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				
				// The name and suffix are joined back together, so the stored pair "a" and "pdf"
				// displays as "a.pdf".
				mTvName.setText(mFilePathList.get(position).getName() + "." + mFilePathList.get(position).getSuffix());
				mTvSize.setText(FileUtils.formatFileSize(mFilePathList.get(position).getSize()));
				
				mDeleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the entry at the position this view was built for, then redraws
						// so that the later files shift down one index.
						mFilePathList.remove(position);
						mAdpater.notifyDataSetChanged();
					}
				});
				
				// The icon follows the type that getFileType assigned when the file was added.
				if (mFilePathList.get(position).getType() == Type.DOC) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_doc));
				} else if (mFilePathList.get(position).getType() == Type.PPT) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_ppt));
				} else if (mFilePathList.get(position).getType() == Type.TXT) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_txt));
				} else if (mFilePathList.get(position).getType() == Type.XLS) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_excel));
				} else if (mFilePathList.get(position).getType() == Type.ZIP) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_rar));
				} else if (mFilePathList.get(position).getType() == Type.PNG) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_image));
				} else if (mFilePathList.get(position).getType() == Type.VIDEO) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_files_vedio));
				} else if (mFilePathList.get(position).getType() == Type.PDF) {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_file_pdf));
				} else {
					mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.file_icon_unknow));
				}
			}
			return view;
		}
	}
}
