/*
 * Detail screen for a file or folder received as a share, built from a serializable model extra
 * and closed at once if that model is missing. It shows the icon, name with suffix, size and time.
 * It offers saving to the user's own disk, by opening the move screen with the id under a folder
 * or file key, and, for files only, viewing, by copying the share model's fields into a disk file
 * model for the download detail screen.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduShareFileModel;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

/**
 * 教育云盘-收到的分享详情：显示文件（夹）信息，可转存到我的云盘，文件可查看。
 * 参数："isFolder"、"id"、"model"（EduShareFileModel）
 */
public class EduDiskReceiveDetailActivity extends BaseActivity {

	private Activity activity;
	private boolean isFolder;
	private String id;
	private EduShareFileModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_disk_receive_detail);
		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// isFolder is false when absent; id is read apart from the model and is what the save
			// action sends.
			isFolder = bundle.getBoolean("isFolder");
			id = bundle.getString("id");
			model = (EduShareFileModel) bundle.getSerializable("model");
		}
		if (model == null) {
			finish();
			return;
		}

		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("文件详情");

		ImageView ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon);
		TextView tvFileName = (TextView) findViewById(R.id.tv_file_name);
		TextView tvFileSize = (TextView) findViewById(R.id.tv_file_size);
		TextView tvFileTime = (TextView) findViewById(R.id.tv_file_time);
		if (isFolder) {
			ivFileIcon.setImageResource(R.drawable.onlinedisk_folder);
			tvFileSize.setVisibility(View.GONE);
		} else {
			// A file gets an icon chosen by its suffix; the size is shown only when present, and
			// is parsed as a byte count.
			ivFileIcon.setImageBitmap(UIhelper.getYunpanFileBm(activity, model.getSuffix()));
			if (StringUtils.isNotEmpty(model.getSize())) {
				tvFileSize.setText(FileUtils.formatFileSize(Long.parseLong(model.getSize())));
			}
		}
		// Name and suffix are joined with a dot only when the suffix is non-empty. Example: name
		// report with suffix pdf gives report.pdf, and an empty suffix gives report.
		tvFileName.setText(model.getName() + (StringUtils.isEmpty(model.getSuffix()) ? "" : "." + model.getSuffix()));
		tvFileTime.setText(model.getTime());

		// 转存到我的云盘
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EduPersonDiskMoveActivity.class);
				Bundle extras = new Bundle();
				// Sends page_type share_record, with the id under folder_id or file_id depending
				// on isFolder.
				extras.putString("page_type", "share_record");
				if (isFolder) {
					extras.putString("folder_id", id);
				} else {
					extras.putString("file_id", id);
				}
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		// 查看（仅文件）
		View tvView = findViewById(R.id.tv_view);
		tvView.setVisibility(isFolder ? View.GONE : View.VISIBLE);
		tvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Viewing uses the model's own id, not the id extra that saving sends.
				EduDiskFileModel file = new EduDiskFileModel();
				file.setId(model.getId());
				file.setName(model.getName());
				file.setSuffix(model.getSuffix());
				file.setSize(model.getSize());
				file.setFilepath(model.getFilepath());
				Intent intent = new Intent(activity, EduDiskDownloadDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("file_bean", file);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}
}
