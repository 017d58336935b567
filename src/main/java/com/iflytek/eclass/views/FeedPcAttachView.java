package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.AttachShowAdapter;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;

/**
 * Lists the attachments passed in the intent.
 */
public class FeedPcAttachView extends InsideActivity {
	private static String TAG = "FeedPcAttachView";
	private EClassApplication app;
	private ListView attachlistview;
	private AttachShowAdapter attachShowAdapter;
	private ArrayList<FeedAttachmentModel> attachmentModels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_attach_view);

		this.app = (EClassApplication) this.getApplicationContext();		
		// The user id is set only when a user with a non-empty id exists.
		if (this.app.getCurrentUser()!=null &&!TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
			FlowerCollector.setUserID(FeedPcAttachView.this, this.app.getCurrentUser().getUserId());
		}

		init();
	}
	
	private void init() {
		attachlistview=(ListView) findViewById(R.id.attach_list);
		// The "attaches" extra may be absent. Null or empty becomes an empty list, so the adapter
		// always gets a non-null list.
		attachmentModels = (ArrayList<FeedAttachmentModel>) this.getIntent().getSerializableExtra("attaches");
		if (attachmentModels==null || attachmentModels.size()<1) {
			attachmentModels = new ArrayList<FeedAttachmentModel>();
		}
		attachShowAdapter = new AttachShowAdapter(this, attachmentModels);
		attachlistview.setAdapter(attachShowAdapter);
	}

	public void buttonClick(View view) {
		int id = view.getId();
		// Both the back button and the back image close the screen.
		if (id == R.id.back|| id == R.id.backImage) {
			this.finish();
		} 
	}
}
