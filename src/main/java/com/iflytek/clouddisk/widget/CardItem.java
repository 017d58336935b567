/*
 * Binds one card layout to one of six cloud-disk resource categories and keeps its views in step
 * with scene data. The constructor turns the type into an icon, a title and a count format
 * resource. initUI then finds the child views under root, shows the icon and title, and installs a
 * click handler that opens the category's activity. Construction ends with setData(null), so the
 * card first shows a zero count and the no-data text until a later setData call supplies a real
 * total and the first listed file.
 */
package com.iflytek.clouddisk.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskExamActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.clouddisk.activity.RestResourceActivity;
import com.iflytek.clouddisk.bean.netbean.SceneResponse;

public class CardItem {
	
	/**
	 * The six type codes run 0 to 5. Each is matched in the constructor's switch to pick resources
	 * and again in the click handler to pick an activity, so a new type needs a case in both.
	 */
	public static final int TYPE_BEIKE = 0;
	public static final int TYPE_WEIKE = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_HOMEWORK = 3;
	public static final int TYPE_EXAM = 4;
	public static final int TYPE_OTHER = 5;
	
	private Context context;
	private int myType = -1;
	/**
	 * Resource ids set by the constructor's switch; countRes is a format string that receives the
	 * item count as its one argument.
	 */
	private int iconResource, typeTextResource, countRes;
	
	private LinearLayout root;
	
	private ImageView iv_icon;
	private LinearLayout layout_dinamic_data;
	private TextView tv_type, tv_count, tv_no_dynamic_data;
	private TextView tv_name, tv_datetime;
	
	/**
	 * root must already hold views with all seven ids that initUI looks up; context is kept for
	 * resource lookups and for starting activities on click.
	 */
	public CardItem(Context context, LinearLayout root, int type) {
		this.context = context;
		this.root = root;
		this.myType = type;
		
		switch (type) {
		case TYPE_RECORD:
			iconResource = R.drawable.clouddisk_record;
			typeTextResource = R.string.class_record;
			countRes = R.string.record_total_txt;
			break;
		case TYPE_BEIKE:
			iconResource = R.drawable.clouddisk_beike;
			typeTextResource = R.string.prepare_class;
			countRes = R.string.beike_total_txt;
			break;
		case TYPE_WEIKE:
			iconResource = R.drawable.clouddisk_weike;
			typeTextResource = R.string.micro_class;
			countRes = R.string.weike_total_txt;
			break;
		case TYPE_HOMEWORK:
			iconResource = R.drawable.clouddisk_homework;
			typeTextResource = R.string.home_work;
			countRes = R.string.homework_total_txt;
			break;
		case TYPE_EXAM:
			iconResource = R.drawable.clouddisk_exam;
			typeTextResource = R.string.exam;
			countRes = R.string.exam_total_txt;
			break;
		case TYPE_OTHER:
			iconResource = R.drawable.clouddisk_other;
			typeTextResource = R.string.other;
			countRes = R.string.other_total_txt;
			break;

		default:
			break;
		}
		
		// Runs after the switch because it reads iconResource and typeTextResource.
		initUI();
	}
	
	private void initUI() {
		iv_icon = (ImageView) root.findViewById(R.id.iv_type);
		layout_dinamic_data = (LinearLayout) root.findViewById(R.id.layout_dinamic_data);
		tv_type = (TextView) root.findViewById(R.id.tv_type);
		tv_count = (TextView) root.findViewById(R.id.tv_count);
		tv_no_dynamic_data = (TextView) root.findViewById(R.id.tv_no_dynamic_data);
		tv_name = (TextView) root.findViewById(R.id.tv_name);
		tv_datetime = (TextView) root.findViewById(R.id.tv_datetime);
		
		iv_icon.setImageResource(iconResource);
		tv_type.setText(typeTextResource);
		
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				switch (myType) {
				case TYPE_BEIKE:
					intent.setClass(context, CloudDiskBeikeActivity.class);
					break;
				case TYPE_EXAM:
					intent.setClass(context, CloudDiskExamActivity.class);
					break;
				case TYPE_HOMEWORK:
					intent.setClass(context, HomeWorkActivity.class);
					break;
				case TYPE_OTHER:
					intent.setClass(context, RestResourceActivity.class);
					break;
				case TYPE_RECORD:
					intent.setClass(context, CloudDiskClassRecordActivity.class);
					break;
				case TYPE_WEIKE:
					intent.setClass(context, CloudDiskWeikeActivity.class);
					break;

				default:
					break;
				}
				
				 context.startActivity(intent);
			}
		});
		
		// Puts the card in its empty state right away; it must follow the findViewById calls
		// because setData writes to those views.
		setData(null);
	}
	
	
	/**
	 * The count comes from getTotal, not from the list size, and only the first file entry is
	 * shown: an item with total 12 and three files shows a count of 12 with the first file's title
	 * and time.
	 */
	public void setData(SceneResponse.SceneItem item) {
		if (item == null) {
			String countTxt = String.format(context.getResources()
					.getString(countRes, 0));
			tv_count.setText(countTxt);
			tv_no_dynamic_data.setVisibility(View.VISIBLE);
			layout_dinamic_data.setVisibility(View.GONE);
			tv_name.setText("");
			tv_datetime.setText("");
		} else {
			String countTxt = String.format(context.getResources()
					.getString(countRes, item.getTotal()));
			tv_count.setText(countTxt);
			// The null check comes first so a missing list takes the empty branch instead of
			// throwing; an empty list does the same, while the count above still shows the total.
			if (item.getFileList() != null && item.getFileList().size() > 0) {
				tv_no_dynamic_data.setVisibility(View.GONE);
				layout_dinamic_data.setVisibility(View.VISIBLE);
				tv_name.setText(item.getFileList().get(0).getTitle());
				tv_datetime.setText(item.getFileList().get(0).getCreateTimeText());
			} else {
				tv_no_dynamic_data.setVisibility(View.VISIBLE);
				layout_dinamic_data.setVisibility(View.GONE);
				tv_name.setText("");
				tv_datetime.setText("");
			}
		}
	}
}
