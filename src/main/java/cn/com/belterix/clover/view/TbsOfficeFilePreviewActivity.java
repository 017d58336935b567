/*
 * Previews a local office document inside the screen's root layout. onCreate reads the file path
 * and display name from the launching intent's extras, wires the header's back and more buttons,
 * and sets the title. It then either passes the path to the shared DocumentPreviewHelper or shows
 * a warning when the extension is not a document type. The more button asks another app to open
 * the same file instead. Because the helper is a singleton, onDestroy cancels it to end this
 * screen's preview.
 */
package cn.com.belterix.clover.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.DocumentPreviewHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.FileNotFoundException;

public class TbsOfficeFilePreviewActivity  extends BaseActivity{

	/**
	 * Holds this activity so the anonymous click listeners can pass it to the toasts.
	 */
	private Context context;
	private String filePath;
	private String fileName;
	
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	@Bind(R.id.root)
	RelativeLayout root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbs_office_file_preview);
		context = this;
		Bundle parms = getIntent().getExtras();
		// Without extras, both fields stay null and are passed on as they are to the FileUtils
		// calls below.
		if(parms != null){
			filePath = parms.getString("filePath");
			fileName = parms.getString("fileName");
		}
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setImageResource(R.drawable.point_more);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ext = FileUtils.getExt(filePath);
				try {
					Intent intent = FileUtils.getOpenFileIntent(filePath, ext);
					startActivity(intent);
				} catch (FileNotFoundException e) {
					// A missing file gives a short warning, while no app able to handle the intent
					// gives a longer one that names the file.
					FoxToast.showWarning(context, R.string.ex_file_not_found,
							Toast.LENGTH_SHORT);
				} catch (ActivityNotFoundException e) {
					FoxToast.showWarning(
							context,
							context.getString(R.string.the_file_not_open,
									fileName), Toast.LENGTH_LONG);
				}
			}
		});
		if (StringUtils.isNotEmpty(fileName)) {
			headerTitle.setText(fileName);
		} else {
			headerTitle.setText("文件详情");
		}
		// Only document extensions are previewed; any other type gets a warning toast and no
		// preview.
		if (FileUtils.isDocument(FileUtils.getExt(filePath))) {
			previewFile(filePath);
		} else {
			FoxToast.showWarning(context, "预览失败", Toast.LENGTH_SHORT);
		}
	}
	

	private void previewFile(String filePath) {
		// init must run before preview so the helper has its context and the container to draw
		// into; the reader callback ignores every action.
		DocumentPreviewHelper.getInstance().init(context, root, new TbsReaderView.ReaderCallback() {
			@Override
			public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
				
			}
		});
		DocumentPreviewHelper.getInstance().preview(filePath, FileUtils.getExt(filePath));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DocumentPreviewHelper.getInstance().cancel();
	}
}
