package cn.com.belterix.clover.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.VersionManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.AboutView;
import cn.com.belterix.clover.widget.HeaderView;

import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.TextArrowItem;
import com.torrevio.view.BaseActivity;

import java.util.Calendar;

/**
 * 关于我们
 */
@SuppressLint("InflateParams") 
public class AboutfleafView extends BaseActivity {
	@Bind(R.id.ll_about)
	LinearLayout llAbout;
	
	@Bind(R.id.view_aboutfleaf_version)
	TextView tvVersion;

	@Bind(R.id.view_aboutfleaf_version_update)
	View btnUpate;

	@Bind(R.id.view_aboutfleaf_introduce)
	View btnIntroduce;

	@Bind(R.id.view_aboutfleaf)
	View btnIntroduceUpdate;

	@Bind(R.id.widget_download)
	View vDownload;

	@Bind(R.id.widget_download_value)
	TextView tvDownloadValue;

	@Bind(R.id.widget_download_pb)
	ProgressBar pbDownload;
	/**
	 * Null until the first version-check tap. onDestroy and onKeyDown test it before use.
	 */
	private VersionManager vm;

	private String curVersionName;
	
	@Bind(R.id.tv_company)
	TextView tvCompany;
	
	@Bind(R.id.tv_copyright)
	TextView tvCopyright;
	/**
	 * Looked up only in the JXT branch, so it stays null in other builds.
	 */
	RelativeLayout layout_curVersion;//显示当前的版本号
	
	public static final int REQUEST_CODE_CONTACT = 0;
	private HeaderView headerView;
	@SuppressLint("StringFormatMatches")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_aboutfleaf);
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(getString(R.string.view_settings_about_fleaf));
		new AboutView(this).onCreate(savedInstanceState);
		// Only JXT finds the current-version row and wraps the three buttons as TextArrowItem
		// rows. The casts expect those layout views to be RelativeLayouts.
		if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
			layout_curVersion = (RelativeLayout)findViewById(R.id.layout_cur_version);
			//显示当前版本号
			new TextArrowItem(layout_curVersion,getResources().getString(R.string.view_cur_version),null).setRightTv(true, CommonUtil.getVersionName());
			//检查新版本
			new TextArrowItem((RelativeLayout)btnUpate,getResources().getString(R.string.view_about_version), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (vm == null)
						vm = VersionManager.getInstance(AboutfleafView.this);
					// A tap while a check is running does nothing, so the download views and data
					// are not re-initialised mid-check.
					if (vm.isChecking()) {
						return;
					}
					vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
					vm.initDownloadData(AboutfleafView.this);
					vm.setShowVersionToast(true);
					vm.checkUpdate();
				}
			}).showRightIv(true);
			
			//更新日志
			new TextArrowItem((RelativeLayout)btnIntroduceUpdate,getResources().getString(R.string.view_about_update_introduce), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutfleafView.this,
							UpdateIntroduce.class);
					AboutfleafView.this.startActivity(intent);
				}
			}).showRightIv(true);
			//功能介绍
			new TextArrowItem((RelativeLayout)btnIntroduce,getResources().getString(R.string.view_settings_function_introduction), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutfleafView.this,
							IntroduceView.class);
					AboutfleafView.this.startActivity(intent);
				}
			}).showRightIv(true);
		} else{
			btnUpate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same sequence as the JXT row: lazy creation, skip if a check is running,
					// hand over the download widgets, then check.
					if (vm == null)
						vm = VersionManager.getInstance(AboutfleafView.this);
					if (vm.isChecking()) {
						return;
					}
					vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
					vm.initDownloadData(AboutfleafView.this);
					vm.setShowVersionToast(true);
					vm.checkUpdate();
				}
			});
			btnIntroduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutfleafView.this,
							IntroduceView.class);
					AboutfleafView.this.startActivity(intent);
				}
			});
			btnIntroduceUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AboutfleafView.this,
							UpdateIntroduce.class);
					AboutfleafView.this.startActivity(intent);
				}
			});
		}
		try {
			curVersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			// Appends "V" and the version name to whatever text the layout already gives
			// tvVersion, e.g. a label and 1.2.0 become label plus "V1.2.0". If the package lookup
			// fails, the trace is printed and the text stays unchanged.
			tvVersion.setText(tvVersion.getText()+"V"+curVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The about block is hidden only for the MMJY, CKJY and SXJYZY builds and shown for every
		// other build.
		if(Constants.SCHOOL_TYPE == CustomVersion.MMJY || Constants.SCHOOL_TYPE == CustomVersion.CKJY || Constants.SCHOOL_TYPE == CustomVersion.SXJYZY){
			llAbout.setVisibility(View.GONE);
		}else{
			llAbout.setVisibility(View.VISIBLE);
		}
		//JXT 版本公司版权信息不一样
		if(Constants.SCHOOL_TYPE == CustomVersion.JXT || Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT){
			tvCompany.setText(R.string.view_about_company_jxt);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			tvCopyright.setText(getResources().getString(R.string.view_about_time_jxt,"2014",String.valueOf(year)));
		} else {
			tvCompany.setText(R.string.view_about_company);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			tvCopyright.setText(getResources().getString(R.string.view_about_time,"2013",String.valueOf(year)));
		}
	}

	@Override
	protected void onDestroy() {
		// Lets the version manager release its resources before teardown. Skipped when no check
		// was ever started.
		if (vm != null)
			vm.OnDestory();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the download panel is shown, any key, not only back, opens the cancel dialog and
		// is consumed. Otherwise the default handling applies.
		if (vm != null&&vDownload.isShown()) {
			vm.showCancelDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
