/*
 * For the folder id passed in the "folder_id" extra, shows how many teachers hold each of four
 * permissions (manage, edit, download and view) and opens a user-list screen for the row that is
 * tapped. onCreate reads the id, starts a background fetch and wires the back button. The fetch's
 * success callback stores the result in model, which the four click handlers read, so taps made
 * before a result arrives do nothing. Each handler passes its type code and that permission's
 * teacher list to operateView.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.bean.SchoolShareFolderPermissionResult;
import cn.com.belterix.educlouddisk.bean.SchoolSharePermissionModel;
import cn.com.belterix.educlouddisk.task.GetShareFolderPermissionTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.List;

public class EduShareFolderPermissionActivity extends BaseActivity {
	private AppContext appContext;
	private Activity activity;
	private String folderId;
	private GetShareFolderPermissionTask getShareFolderPermissionTask;
	private SchoolShareFolderPermissionResult model;// 文件夹权限授权人员模型

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.tv_manage_with)
	TextView tvManageWith;// 管理权限人员
	@Bind(R.id.ll_manage_with)
	LinearLayout llManageWith;
	@Bind(R.id.tv_edit_with)
	TextView tvEditWith;// 编辑权限人员人员
	@Bind(R.id.ll_edit_with)
	LinearLayout llEditWith;
	@Bind(R.id.tv_download_with)
	TextView tvDownloadWith;// 下载权限人员
	@Bind(R.id.ll_download_with)
	LinearLayout llDownloadWith;
	@Bind(R.id.tv_view_with)
	TextView tvViewWith;// 查看权限人员
	@Bind(R.id.ll_view_with)
	LinearLayout llViewWith;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_share_folder_permission);
		appContext= AppContext.getInstance();
		activity=this;
		// 文件夹Id
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			folderId = bundle.getString("folder_id");
		}
		// 获取文件夹权限情况
		if (StringUtils.isNotEmpty(folderId))
			getFolderPermission(folderId);

		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerTitle.setText("文件夹权限");
	}

	// 获取文件夹权限
	private void getFolderPermission(String folderId){
		// A task still running from an earlier call is cancelled with interruption before a new
		// task replaces the reference.
		if(getShareFolderPermissionTask!=null && getShareFolderPermissionTask.getStatus()== AsyncTask.Status.RUNNING){
			getShareFolderPermissionTask.cancel(true);
		}
		getShareFolderPermissionTask = new GetShareFolderPermissionTask(folderId);
		getShareFolderPermissionTask.setTaskListener(new BaseTask.TaskListener<SchoolShareFolderPermissionResult>() {

			@Override
			public void onSuccess(SchoolShareFolderPermissionResult result) {
				// A null result is ignored, and any model from an earlier fetch is kept.
				if(result != null){
					model = result;// 权限授权人员模型
					// 管理权限授权人员
					if(!CollectionUtils.isEmpty((model.getManage_with().getTeachersList())))
						tvManageWith.setText(model.getManage_with().getTeachersList().size() + "人");
					// 编辑权限授权人员
					if(!CollectionUtils.isEmpty((model.getEdit_with().getTeachersList())))
						tvEditWith.setText(model.getEdit_with().getTeachersList().size() + "人");
					// 下载权限授权人员
					if(!CollectionUtils.isEmpty((model.getDownload_with().getTeachersList())))
						tvDownloadWith.setText(model.getDownload_with().getTeachersList().size() + "人");
					// 查看权限授权人员
					if(!CollectionUtils.isEmpty((model.getView_with().getTeachersList())))
						tvViewWith.setText(model.getView_with().getTeachersList().size() + "人");
				}
			}

			// Failures are ignored. The labels stay unchanged, and model keeps its previous value
			// (null on the first fetch, which leaves the rows inert).
			@Override
			public void onFailed(HttpConnectException exection) {

			}
		});
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		getShareFolderPermissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 管理权限人员
	@OnClick({R.id.ll_manage_with})
	public void manageWith(){
		// This guard covers taps made before a successful fetch. The same check starts each of the
		// three handlers below.
		if (model == null) return;
		operateView(1, model.getManage_with().getTeachersList());
	}
	// 编辑权限人员
	@OnClick({R.id.ll_edit_with})
	public void editWith(){
		if (model == null) return;
		operateView(2, model.getEdit_with().getTeachersList());
	}
	// 下载权限人员
	@OnClick({R.id.ll_download_with})
	public void downloadWith(){
		if (model == null) return;
		operateView(3, model.getDownload_with().getTeachersList());
	}
	// 查看权限人员
	@OnClick({R.id.ll_view_with})
	public void viewWith(){
		if (model == null) return;
		operateView(4, model.getView_with().getTeachersList());
	}

	// 操作权限人员列表界面（管理、编辑、下载、查看）
	private void operateView(int operateType, List<SchoolSharePermissionModel> operateUsers){
		Intent permissionIntent = new Intent(activity, EduPermissionUserListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("operateType", operateType);// 操作权限类型
		// The cast requires the list's runtime class to be Serializable. Otherwise it throws
		// ClassCastException before the screen starts.
		bundle.putSerializable("operateUsers", (Serializable) operateUsers);
		permissionIntent.putExtras(bundle);
		startActivity(permissionIntent);
	}
}
