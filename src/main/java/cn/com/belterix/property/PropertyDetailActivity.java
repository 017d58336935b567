/*
 * Shows the details of one scanned asset as labelled text rows. onCreate takes the record
 * ready-made from the "captureequip" Serializable extra. Failing that, it looks the record up by
 * the "code" extra through PropertyApiImpl on a background task, and with neither it only shows a
 * warning toast. Both paths end in fillData, which needs setView to have bound the TextViews and
 * mCaptureEquip to be non-null.
 */
package cn.com.belterix.property;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

/**
 * 扫描设备二维码，解析设备信息
 */
public class PropertyDetailActivity extends BaseActivity {
	
	/**
	 * Shown before a lookup starts and hidden in both the success and failure callbacks.
	 */
	private LoadingDialog dialogLoading;
	/**
	 * One TextView per row, named after the CaptureEquip field it shows, except manager
	 * (teacherName), roomname (roomName), code (the scanned code) and xkjbm (xkjbmmc).
	 */
	private TextView sbmc,manager,roomname,code,sfjrkdzc
	,pp,yqdm,gzrq,gcclf,jldw,rksj,dj,zjjbr,ggxh,gdzcbh,
	xkjbm,departmentName,zjfs,jhczyf,kch,ctsbkch,gys,zjpdh,bz;
	private ImageView header_back;
	private TextView header_title;
	/**
	 * Scanned code from the "code" extra; when the record comes ready-made this may be absent, and
	 * the code row then shows the no-data text.
	 */
	private String global_code;
	private Resources res;
	/**
	 * Keeps the latest lookup so one still running can be cancelled before a new one starts.
	 */
	private BaseTask<Void, Object> getPropertyTask;
	/**
	 * Created on the background thread the first time a lookup runs.
	 */
	private PropertyApiImpl propertyApi;
	private CaptureEquip mCaptureEquip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_detail_layout);
		res = getResources();
		dialogLoading = new LoadingDialog(this);
		// Views must be bound here, before fillData can run below.
		setView();
		
		global_code = getIntent().getStringExtra("code");
		mCaptureEquip = (CaptureEquip) getIntent().getSerializableExtra("captureequip");
		// A record passed in the Intent takes priority; the network lookup runs only when it is
		// absent and a code is present.
		if(mCaptureEquip != null){
			fillData();
		}else if(!StringUtils.isEmpty(global_code)){
			getProperty(global_code);
	    }else{
			FoxToast.showWarning(getApplicationContext(),
					R.string.property_no_data, Toast.LENGTH_SHORT);
		}
	}

	private void setView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.property_detail_title);
		header_back = (ImageView) findViewById(R.id.header_back);
		// The header back arrow closes the screen, the same as the hardware back key in onKeyDown.
		header_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PropertyDetailActivity.this.finish();
				
			}
		});
		sbmc = (TextView) findViewById(R.id.property_detail_sbmc);
		manager = (TextView)findViewById(R.id.property_manager);
		roomname = (TextView)findViewById(R.id.property_detail_roomname);
		code = (TextView)findViewById(R.id.property_detail_code);
		sfjrkdzc = (TextView)findViewById(R.id.property_detail_sfjrkdzc);
		pp = (TextView)findViewById(R.id.property_detail_pp);
		yqdm = (TextView)findViewById(R.id.property_detail_yqdm);
		gzrq = (TextView)findViewById(R.id.property_detail_gzrq);
		gcclf = (TextView)findViewById(R.id.property_detail_gcclf);
		jldw = (TextView)findViewById(R.id.property_detail_jldw);
		rksj =  (TextView)findViewById(R.id.property_detail_rksj);
		dj = (TextView)findViewById(R.id.property_detail_dj);
		zjjbr = (TextView)findViewById(R.id.property_detail_zjjbr);
		ggxh = (TextView)findViewById(R.id.property_detail_ggxh);
		gdzcbh = (TextView)findViewById(R.id.property_detail_gdzcbh);
		xkjbm = (TextView)findViewById(R.id.property_detail_xkjbm);
		departmentName = (TextView)findViewById(R.id.property_detail_departmentName);
		zjfs = (TextView)findViewById(R.id.property_detail_zjfs);
		jhczyf = (TextView)findViewById(R.id.property_detail_jhczyf);
		kch = (TextView)findViewById(R.id.property_detail_kch);
		ctsbkch = (TextView)findViewById(R.id.property_detail_ctsbkch);
		gys = (TextView)findViewById(R.id.property_detail_gys);
		zjpdh = (TextView)findViewById(R.id.property_detail_zjpdh);
		bz = (TextView)findViewById(R.id.property_detail_bz);
	}
	
	/**
	 * Returns the fallback when StringUtils.isEmpty reports value empty, otherwise value
	 * unchanged; for example ("", noData) gives noData and ("A12", noData) gives "A12".
	 */
	private String checkEmptyData(String value,String defaultvalue){
		if(StringUtils.isEmpty(value)){
			return defaultvalue;
		}else{
			return value;
		}
	}
	
	/**
	 * Every row is set to its label string followed by the value or the no-data text, so a sparse
	 * record still fills all rows. For example, a missing brand shows the pp label followed by
	 * noData.
	 */
	private void fillData(){
		String noData = res.getString(R.string.no_data);
		String sbmcValue = checkEmptyData(mCaptureEquip.getSbmc(), noData);
		sbmc.setText(res.getString(R.string.property_detail_sbmc) + sbmcValue);
		
		String teacherNameValue = checkEmptyData(mCaptureEquip.getTeacherName(), noData);
		manager.setText(res.getString(R.string.property_detail_teacher) + teacherNameValue);
		
		String roomNameValue = checkEmptyData(mCaptureEquip.getRoomName(), noData);
		roomname.setText(res.getString(R.string.property_detail_sbdd) + roomNameValue);
		
		// This row comes from the scanned code, not from a record field.
		String codeValue = checkEmptyData(global_code, noData);
		code.setText(res.getString(R.string.property_detail_code) + codeValue);
		
		String sfjrkdzcValue = checkEmptyData(mCaptureEquip.getSfjrkdzc(), noData);
		sfjrkdzc.setText(res.getString(R.string.property_detail_sfjrkdzc) + sfjrkdzcValue);
		
		String ppValue = checkEmptyData(mCaptureEquip.getPp(), noData);
		pp.setText(res.getString(R.string.property_detail_pp) + ppValue);
		
		String yqdmValue = checkEmptyData(mCaptureEquip.getYqdm(), noData);
		yqdm.setText(res.getString(R.string.property_detail_yqdm) + yqdmValue);
		
		String gzrqValue = checkEmptyData(mCaptureEquip.getGzrq(), noData);
		gzrq.setText(res.getString(R.string.property_detail_gzrq) + gzrqValue);
		
		String gcclfValue = checkEmptyData(mCaptureEquip.getGcclf(), noData);
		gcclf.setText(res.getString(R.string.property_detail_gcclf) + gcclfValue);
		
		String jldwValue = checkEmptyData(mCaptureEquip.getJldw(), noData);
		jldw.setText(res.getString(R.string.property_detail_jldw) + jldwValue);
		
		String rksjValue = checkEmptyData(mCaptureEquip.getRksj(), noData);
		rksj.setText(res.getString(R.string.property_detail_rksj) + rksjValue);
		
		String djValue = checkEmptyData(mCaptureEquip.getDj(), noData);
		dj.setText(res.getString(R.string.property_detail_dj) + djValue);
		
		String zjjbrValue = checkEmptyData(mCaptureEquip.getZjjbr(), noData);
		zjjbr.setText(res.getString(R.string.property_detail_zjjbr) + zjjbrValue);
		
		String ggxhValue = checkEmptyData(mCaptureEquip.getGgxh(), noData);
		ggxh.setText(res.getString(R.string.property_detail_ggxh) + ggxhValue);
		
		String gdzcbhValue = checkEmptyData(mCaptureEquip.getGdzcbh(), noData);
		gdzcbh.setText(res.getString(R.string.property_detail_gdzcbh) + gdzcbhValue);
		
		// Reads the name field xkjbmmc, not xkjbm, for the xkjbm row.
		String xkjbmValue = checkEmptyData(mCaptureEquip.getXkjbmmc(), noData);
		xkjbm.setText(res.getString(R.string.property_detail_xkjbm) + xkjbmValue);
		
		String departmentNameValue = checkEmptyData(mCaptureEquip.getDepartmentName(), noData);
		departmentName.setText(res.getString(R.string.property_detail_departmentName) + departmentNameValue);
		
		String zjfsValue = checkEmptyData(mCaptureEquip.getZjfs(), noData);
		zjfs.setText(res.getString(R.string.property_detail_zjfs) + zjfsValue);
		
		String jhczyfValue = checkEmptyData(mCaptureEquip.getJhczyf(), noData);
		jhczyf.setText(res.getString(R.string.property_detail_jhczyf) + jhczyfValue);
		
		String kchValue = checkEmptyData(mCaptureEquip.getKch(), noData);
		kch.setText(res.getString(R.string.property_detail_kch) + kchValue);
		
		String ctsbkchValue = checkEmptyData(mCaptureEquip.getCtsbkch(), noData);
		ctsbkch.setText(res.getString(R.string.property_detail_ctsbkch) + ctsbkchValue);
		
		String gysValue = checkEmptyData(mCaptureEquip.getGys(), noData);
		gys.setText(res.getString(R.string.property_detail_gys) + gysValue);
		
		String zjpdhValue = checkEmptyData(mCaptureEquip.getZjpdh(), noData);
		zjpdh.setText(res.getString(R.string.property_detail_zjpdh) + zjpdhValue);
		
		String bzValue = checkEmptyData(mCaptureEquip.getBz(), noData);
		bz.setText(res.getString(R.string.property_detail_bz) + bzValue);
	}
	
	/**
	 * Shows the loading dialog first, then replaces any running lookup with a new one for
	 * equipCode.
	 */
	private void getProperty(final String equipCode) {
		showLoadingDialog();
		if (getPropertyTask != null
				&& getPropertyTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) also interrupts the worker thread of the old task before the field is
			// overwritten.
			getPropertyTask.cancel(true);
		}

		getPropertyTask = new BaseTask<Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Stays null when the API returns null or throws.
				Object pageResult = null;
				try {
					if (propertyApi == null)
						propertyApi = new PropertyApiImpl();
					pageResult = propertyApi
							.getPropertyInfo(equipCode,null);
				} catch (Exception e) {
					// On failure the error is passed to publishProgress and null is returned.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}

				return pageResult;
			}
		};
		getPropertyTask.setTaskListener(new BaseTask.TaskListener<Object>() {
			@Override
			public void onSuccess(Object result) {
				hideLoadingDialog();
				// Only a CaptureResultZc reply is displayed; a null or bare CaptureEquip reply
				// ends in the no-data toast.
				if(result instanceof CaptureResultZc){
					CaptureResultZc zc = (CaptureResultZc) result;
					mCaptureEquip = zc.getValue();
					fillData();
				}
				else{
					FoxToast.showException(getApplicationContext(),
							R.string.property_no_data, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(),
						R.string.property_no_data, Toast.LENGTH_SHORT);
			}
		});
		// Uses the thread pool executor so this lookup does not queue behind other AsyncTasks on
		// the default serial executor.
		getPropertyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consumes the back key by closing the screen; other keys go to the superclass.
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLoadingDialog() {
		// Guarded so a call when no dialog exists does nothing.
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {
		// hide() keeps the dialog object, so a later lookup can show it again.
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}
}
