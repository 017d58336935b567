/*
 * Shows a group's QR code and lets the user save it as an image. onCreate builds a centred square
 * layout half the screen wide and a one-item operations dialog, then reads the forum from the
 * intent and, for a non-zero id, has init encode the host's id, the group id and a type tag as
 * JSON into the QR bitmap. A long press on the image stores the pressed view in saveView and opens
 * the dialog. Choosing the dialog's item passes that view to saveViewToSd, which writes its
 * drawing cache as a JPEG.
 */
package cn.com.belterix.groupcenter;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CreateQRImage;
import com.google.zxing.WriterException;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupCodeActivity extends BaseActivity {
	 @Bind(R.id.parent_layout) RelativeLayout parent_layout;
	 private List<TagItem> operationsList = new ArrayList<TagItem>();
	 @Bind(R.id.tv_group_name)TextView groupName;
	 private ListDialogAdapter dialogAdapter;
	 private FoxListViewDialog dialog;
	 /**
	  * Any item saves, whatever its position, because the list holds only the save entry; saveView
	  * is set by the long-click handler before the dialog can appear.
	  */
	 private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	saveViewToSd(saveView);
	            dialog.dismiss();
	        }
	 };
	 private LayoutInflater inflater;
	 @Bind(R.id.iv_code)ImageView imageView;
	 private RelativeLayout.LayoutParams params;
	 private int mScreenWidth;
	 private View saveView;
	private HeaderView mHeaderView;
	private AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_code_layout);
		 initHeader(savedInstanceState);
		 // Half the width in pixels is both the image's size and the QR size, e.g. a
		 // 1080-pixel-wide screen gives a 540 by 540 code.
		 mScreenWidth = getScreenWidth()/2;
		 params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 appContext = AppContext.getInstance();
		 TagItem save = new TagItem(getString(R.string.view_oper_dialog_item_save));
		 operationsList.add(save);
		 dialogAdapter = new ListDialogAdapter(operationsList, false, this, false);
		 dialog = new FoxListViewDialog(this, R.string.view_oper_dialog_title, dialogAdapter);
		 dialog.setOnItemClickListener(onItemClickListener);
		 ForumDTO forum = getIntent().getParcelableExtra("key_forum_dto");
		 // Without the extra there is nothing to show, so the screen closes before groupName is
		 // set.
		 if (forum == null) {
			 finish();
		     return;
		 }
		 groupName.setText(forum.getName());
		 // An id of 0 leaves the image empty and without a long-click handler, so nothing can be
		 // saved.
		 if (forum.getId() != 0) {
			 init(forum.getId() + "");
		 }
	}
    void initHeader(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(R.string.group_code);
        mHeaderView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void init(String gourpId) {
    	Gson gson = new Gson();
    	GroupQRModel groupQRModel = new GroupQRModel();
    	imageView.setLayoutParams(params);
    	try {
    		//生成二维码图片
			groupQRModel.setUid(appContext.getHost().getId());
			groupQRModel.setId(gourpId);
			groupQRModel.setType("groupCode");
			imageView.setImageBitmap(CreateQRImage.createQRBitmap(gson.toJson(groupQRModel), mScreenWidth, mScreenWidth));
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					saveView = view;
					dialog.show(false);
					return true;
				}
			});
		} catch (WriterException e) {
			// If encoding fails, the long-click handler above is never attached, so the save
			// dialog cannot be opened.
			e.printStackTrace();
		}
    }
    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(){
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
    }
    /**
     * 保存图片
     */
	private void saveViewToSd(View view) {
		String path = Constants.buildSavePicturePath();
		// An empty save path stops the save with a warning before any file is written.
		if (StringUtils.isEmpty(path)) {
			FoxToast.showWarning(this, R.string.sd_card_no_mound, 1000);
			return;
		}
		// The current time in milliseconds gives each save its own file name.
		String fileName = System.currentTimeMillis() + ".jpg";
		// Enabling the cache lets getDrawingCache build a bitmap of what the view currently shows.
		view.setDrawingCacheEnabled(true);
		if (BitmapUtils.persistImageToSdCard(path, fileName, view.getDrawingCache())) {
			FoxToast.showToast(this, getString(R.string.view_oper_result_success_tips, path, fileName), 1000);
			Bimp.scanPhoto(this, path + fileName);
		} else {
			FoxToast.showToast(this, R.string.view_oper_result_fail_tips, 1000);
		}
	}
}
