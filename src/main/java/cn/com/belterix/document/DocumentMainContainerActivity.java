/*
 * Shows a loading window, asks the server for its document version, and then decides what to show.
 * Version "3.0.0" hands off to DocumentRoutingMainActivity and closes this screen. Any other
 * version containing a dot is compared with 2.0.0 and triggers a warning dialog when lower; the
 * DocumentMainFragment is then placed in rl_content and a role check runs. The role result decides
 * whether the headerGroup radio buttons, which swap between DocumentMainFragment and
 * DocumentLwMainFragment through switchContent, or the swBox view is visible. A failed version
 * request shows a warning and finishes the activity.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.lw.DocumentLwMainFragment;
import cn.com.belterix.document.task.GetDocumentVersionTask;
import cn.com.belterix.document.task.IsDocumentRoleTask;
import cn.com.belterix.documentrouting.DocumentRoutingMainActivity;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

public class DocumentMainContainerActivity extends BaseActivity{

	@Bind(R.id.rl_content)
	RelativeLayout rl_content;
	
	@Bind(R.id.back)
	ImageView back;
	
	@Bind(R.id.widget_header_group)
	RadioGroup headerGroup;
	
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	
	@Bind(R.id.header_title)
	View headerTitle;
	
	@Bind(R.id.sw_box)
	LinearLayout swBox;
	
	/**
	 * Created in init and placed first after the version check. It is reused when rb_sw is
	 * checked.
	 */
	DocumentMainFragment documentMainFragment;
	DocumentLwMainFragment documentLwMainFragment;
	/**
	 * Opened in init and committed inside the version callback. A FragmentTransaction can be
	 * committed only once, so it cannot serve later switches.
	 */
	private FragmentTransaction transaction;
	private Activity activity;
	/**
	 * Fragment currently visible in rl_content, which switchContent hides before showing the new
	 * one. It is first set when the main fragment is placed.
	 */
	private Fragment mContent;
	private LoadingWindow mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_main_container);
		activity = this;
		init();
		// Until the role check answers, the radio group stays hidden and swBox shows. The title
		// stays hidden until the version check finishes.
		headerGroup.setVisibility(View.GONE);
		swBox.setVisibility(View.VISIBLE);
		showLoadingDialog();
		headerTitle.setVisibility(View.GONE);
		getDocumentVersion();
		headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Fragments are created on first selection and kept, so switching back shows the
				// same instance with its state.
				switch(checkedId) {
				case R.id.rb_sw:
					if(documentMainFragment == null) {
						documentMainFragment = new DocumentMainFragment();
					}
					switchContent(documentMainFragment);
					break;
				case R.id.rb_lw:
					if(documentLwMainFragment == null) {
						documentLwMainFragment = new DocumentLwMainFragment();
					}
					switchContent(documentLwMainFragment);
					break;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DocumentSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void init() {
		documentMainFragment = new DocumentMainFragment();
		transaction  = getSupportFragmentManager().beginTransaction();
		
	}
	
	/**
	 *切换fragment
	 */
	public void switchContent(Fragment to) {
		// Switching to the fragment already shown does nothing. A fragment not yet added is added
		// to rl_content, and one added earlier is only shown; the old one is hidden rather than
		// removed, so its views survive.
		if(mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(!to.isAdded()) {
				transaction.hide(mContent).add(R.id.rl_content, to).commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}
	
	private IsDocumentRoleTask isDocumentRoleTask;
	private void IsDocumentRole() {
		// Only one role request runs at a time: a running one is cancelled before its replacement
		// starts.
		if (isDocumentRoleTask != null && isDocumentRoleTask.getStatus() == AsyncTask.Status.RUNNING) {
			isDocumentRoleTask.cancel(true);
		}
		isDocumentRoleTask = new IsDocumentRoleTask();
		isDocumentRoleTask.setTaskListener(new BaseTask.TaskListener<DocumentLwRoleResult>() {
		
			@Override
			public void onSuccess(DocumentLwRoleResult result) {
				// A true flag shows the radio buttons for switching fragments and hides swBox. A
				// false flag, like a failed request, leaves swBox showing.
				if(result.isXwdj()) {
					headerGroup.setVisibility(View.VISIBLE);
					swBox.setVisibility(View.GONE);
				} else {
					headerGroup.setVisibility(View.GONE);
					swBox.setVisibility(View.VISIBLE);
				}
			}
		
			@Override
			public void onFailed(HttpConnectException e) {
				headerGroup.setVisibility(View.GONE);
				swBox.setVisibility(View.VISIBLE);
				LogUtils.d("获取来文登记权限失败");
			}
		});
		isDocumentRoleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private GetDocumentVersionTask getDocumentVersionTask;
	private void getDocumentVersion() {
		if (getDocumentVersionTask != null
				&& getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentVersionTask.cancel(true);
		}
		getDocumentVersionTask = new GetDocumentVersionTask();
		getDocumentVersionTask.setTaskListener(new BaseTask.TaskListener<DocumentVersionResult>() {

			@Override
			public void onFailed(HttpConnectException e) {
				// The loading window is dismissed on both outcomes. On failure the screen closes
				// after the warning.
				hideLoadingDialog();
				FoxToast.showWarning(activity, "获取版本信息失败", Toast.LENGTH_SHORT);
				finish();
			}

			@Override
			public void onSuccess(DocumentVersionResult result) {
				hideLoadingDialog();
				// A version that is empty or has no dot skips everything below. In that case the
				// loading window is dismissed, but no fragment is placed and no role check starts.
				if(StringUtils.isNotEmpty(result.getVersion()) && result.getVersion().contains(".")) { 
					// An exact "3.0.0" leaves this screen, and the return skips the comparison and
					// the fragment setup below.
					if(result.getVersion().equals("3.0.0")) {
						Intent intent = new Intent();
						intent.setClass(activity, DocumentRoutingMainActivity.class);
						startActivity(intent);
						finish();
						return;
					}
					// Splits on a literal dot, escaped because split takes a regex, and compares
					// the parts one by one with 2.0.0. Example: "1.9.0" gives 2 > 1 at the first
					// part, so the dialog shows and the loop stops. "2.1.0" gives 2 > 2, 0 > 1 and
					// 0 > 0, all false, so no dialog shows.
					String[] versionNew = result.getVersion().split("\\.");
		            String[] versionOld = "2.0.0".split("\\.");
		            try {
		            	// The loop always runs over the shorter array so neither index goes out of
		            	// range. For example, "2.0" compares only two parts.
		            	if(versionNew.length >= versionOld.length) {
		            		for (int i = 0; i < versionOld.length; i++) {
		            			if (Integer.parseInt(versionOld[i]) > Integer.parseInt(versionNew[i])) {
				            		String content = "当前后端版本V" + result.getVersion() + "低于移动端版本V2.0.0," + "请升级后端以免影响正常使用";
				            		FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "提示", content);
				            		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
				    				dialog.show();
				            		// break stops the loop after the first lower part, so the
				            		// dialog appears at most once.
				            		break;
				            	}
		            		}
		            	} else {
		            		for (int i = 0; i < versionNew.length; i++) {
		            			if (Integer.parseInt(versionOld[i]) > Integer.parseInt(versionNew[i])) {
				            		String content = "当前后端版本V" + result.getVersion() + "低于移动端版本V2.0.0," + "请升级后端以免影响正常使用";
				            		FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "提示", content);
				            		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
				    				dialog.show();
				            		break;
				            	}

		            		}
		            	}
		            	
		        	} catch (Exception e) {
		        		
		        	} finally {
		        		// A part that is not a number makes parseInt throw, and the catch above
		        		// ignores it. This block still runs: it shows the title, places the main
		        		// fragment and starts the role check.
		        		headerTitle.setVisibility(View.VISIBLE);
		        		transaction.replace(R.id.rl_content,documentMainFragment);
		        		mContent = documentMainFragment;
		        		// commitAllowingStateLoss lets the commit go through even if the activity
		        		// state was saved while the request ran. In that case the change may be
		        		// lost on restore.
		        		transaction.commitAllowingStateLoss();
		        		IsDocumentRole();
			    	}
		        	
				}
			}
		});
		getDocumentVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a version request still running when the screen is destroyed, so its callback does
		// not act on a finished activity.
		if(getDocumentVersionTask != null && getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentVersionTask.cancel(true);
		}
	}
	
	/**
	 * The loading window is created once on first use and reused after that.
	 */
	public void showLoadingDialog() {
		if(mLoading == null) {
			mLoading = new LoadingWindow(this,getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog(){
		if(mLoading != null) {
			mLoading.dismiss();
		}
	}
}
