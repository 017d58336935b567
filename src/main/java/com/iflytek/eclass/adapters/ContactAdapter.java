/*
 * Binds a list of student models to contact rows: an optional initial-letter header, an avatar,
 * praise and criticism totals with today's counts, and either a detail entry or a selection
 * checkbox, depending on the owning ContactFragment's isEvaluateMuch flag. A row tap either opens
 * ArchiveView with the whole list as parallel extras or toggles the model's selected flag, while
 * the praise and criticism areas hand off to fragment.showDialog. Selection state lives on the
 * StudentGetModel objects themselves, so it survives every rebind. A one-time guide popup, gated
 * by a default SharedPreferences flag, is posted from the first row, and dismissPop and showPop
 * let callers hold it back and bring it back.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.models.StudentGetModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.HanZiParser;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.views.ArchiveView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	
	/**
	 * Held by reference, not copied, so selection flags set here are visible to whoever passed the
	 * list in, and their changes show after notifyDataSetChanged.
	 */
	private List<StudentGetModel> studentList;	
	private Context context;//上下文环境
	
	private LayoutInflater inflater; 	
	private ContactFragment fragment;			//contactFragment
	private EClassApplication app;
	private HanZiParser mHanziParser = new HanZiParser();
	public static final String IS_CONTACT_LIST_FIRST_SHOW="is_contact_list_first_show";
	private PopupWindow mPopupWindow;
	/**
	 * Cleared for good by dismissPop. The posted guide runnable checks it, so a dismissal that
	 * comes first suppresses the automatic show.
	 */
	private boolean popShowFlag = true;
	/**
	 * Anchors kept for showPop until the first guide is closed by hand. The first popup attaches to
	 * the first view and the follow-up guide to the second.
	 */
	private View popRefView,popRefView2;
	public ContactAdapter(Context context,ContactFragment fragment,List<StudentGetModel> studentList){
		app = (EClassApplication) context.getApplicationContext();
		this.studentList = studentList;
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so the holder and listeners
		// created below belong to this row only and are rebuilt on every bind.
		final StudentGetModel contact = studentList.get(position);	
		final ViewHolder holder = new ViewHolder();		//ViewHolder
		convertView = inflater.inflate(R.layout.contact_list_item, null);
		holder.layout = (LinearLayout)convertView.findViewById(R.id.contact);
		holder.image = (ImageView)convertView.findViewById(R.id.image_view);
		holder.name = (TextView)convertView.findViewById(us.zoom.videomeetings.R.id.name);		
		holder.alpha = (TextView)convertView.findViewById(R.id.alpha);		
		holder.praise = (TextView)convertView.findViewById(R.id.praise);
		holder.critism = (TextView)convertView.findViewById(R.id.critism);
		holder.praiseImage = (ImageView)convertView.findViewById(R.id.praise_img);
		holder.praiseTxt = (TextView)convertView.findViewById(R.id.praise_txt);
		holder.critismImage = (ImageView)convertView.findViewById(R.id.criti_img);
		holder.praiseLayout = (LinearLayout)convertView
				.findViewById(R.id.contct_praise_layout);
		holder.critismLayout = (LinearLayout)convertView
				.findViewById(R.id.contact_critism_layout);
		
		holder.praiseTotal = (TextView)convertView
				.findViewById(R.id.praise_total);
		holder.critiTotal = (TextView)convertView
				.findViewById(R.id.criti_total);
		holder.alphaBlank = (TextView)convertView.findViewById(R.id.alpha_blank);
		holder.selectCheckbox = (CheckBox) convertView.findViewById(R.id.selcet_checkbox);
		holder.contactEnter = (LinearLayout) convertView.findViewById(R.id.contact_item_enter);
		convertView.setTag(holder);
		//设置姓名首字母		
		String currentStr = getAlpha(mHanziParser.getSelling(contact.getUserName()));
		// The previous row's letter decides whether this row starts a new group. The first row
		// compares against an empty string, and getAlpha always returns one character, so the
		// first row always gets a header when sorting by letter.
		String previewStr = (position - 1) >= 0 ? getAlpha(mHanziParser.getSelling(studentList.get(position - 1).getUserName())) : "";
		
		// Headers appear only when sortIndex is 0. For example, if the previous letter is L and
		// the current one is M, the M header shows; if two M rows follow each other, the second
		// shows the blank spacer instead. Any other sort hides every header.
		if(fragment.sortIndex == 0){//进行首字母排序
			if(!previewStr.equals(currentStr)){
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
				holder.alphaBlank.setVisibility(View.GONE);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alphaBlank.setVisibility(View.VISIBLE);
			}
		}else{
			holder.alpha.setVisibility(View.GONE);
			holder.alphaBlank.setVisibility(View.VISIBLE);
		}

		holder.name.setText(contact.getUserName());
		// Inactive students get a fixed placeholder picture. Active ones load the middle-size
		// avatar URL through Universal Image Loader, which shows a default image while loading and
		// resets the view first so no earlier picture lingers.
		if(!contact.isActive()) {
			holder.image.setImageResource(R.drawable.contact_inactive_photo_m);
		}else{
			contact.getAvatar().getMiddle();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.showImageOnLoading(R.drawable.user_default)
					.build();
			ImageLoader.getInstance().displayImage(contact.getAvatar().getMiddle(), holder.image, options);
		}
		holder.praiseTotal.setText("" + context.getResources().getString(R.string.contact_fragment_praise_total, contact.getUpCount()));
		holder.critiTotal.setText(""+context.getResources().
				getString(R.string.contact_fragment_criti_total, contact.getDownCount()));
		// Today's counts show only when positive, which also switches the icon to its highlighted
		// variant; a zero count hides the text and restores the plain icon.
		if(contact.getDayUp() > 0){
			holder.praise.setVisibility(View.VISIBLE);
			holder.praiseImage.setImageResource(R.drawable.contact_new_comm_pre);
			holder.praise.setText(context.getResources().
					getString(R.string.contact_fragment_today_evaluate, contact.getDayUp()));
		}else{
			holder.praise.setVisibility(View.GONE);
			holder.praiseImage.setImageResource(R.drawable.contact_new_comm);
		}
		if(contact.getDayDown() > 0){
			holder.critism.setVisibility(View.VISIBLE);
			holder.critismImage.setImageResource(R.drawable.contact_new_criti_pre);
			holder.critism.setText(context .getResources().
					getString(R.string.contact_fragment_today_evaluate, contact.getDayDown()));
		}else{
			holder.critism.setVisibility(View.GONE);
			holder.critismImage.setImageResource(R.drawable.contact_new_criti);
		}
		holder.layout.setOnClickListener(new View.OnClickListener() {		//名片
			
			@Override
			public void onClick(View v) {
				
				// Outside multi-select mode a tap opens ArchiveView with three parallel lists
				// built from the whole adapter list, where index i in each describes the same
				// student. It also passes this row's position. Active flags travel as the strings
				// true or false.
				if(!fragment.isEvaluateMuch){
					Intent intent = new Intent();
					intent.setClass(context, ArchiveView.class);
					ArrayList<String> listUserName = new ArrayList<String>(); 
					ArrayList<String> listUid = new ArrayList<String>();
					ArrayList<String> listActive = new ArrayList<String>();
					for (int i = 0; i < studentList.size(); i++) {
						listUserName.add(studentList.get(i).getUserName());
						listUid.add(studentList.get(i).getUserId());
						listActive.add("" + studentList.get(i).isActive());
					}
					intent.putStringArrayListExtra("listUserName", listUserName);
					intent.putStringArrayListExtra("listUid", listUid);
					intent.putStringArrayListExtra("listActive", listActive);
					intent.putExtra("currPosition", position);
					intent.putExtra("className", fragment.className);
					intent.putExtra("classId", fragment.classId);
					context.startActivity(intent);
				}else{
					// In multi-select mode a tap flips the model's selected flag and rebinds all
					// rows so the checkbox reflects it.
					if(studentList.get(position).isSelected()){
						studentList.get(position).setSelected(false);
					}else{
						studentList.get(position).setSelected(true);
					}
					notifyDataSetChanged();
				}
			
			}
		});
		holder.praiseLayout.setOnClickListener(new View.OnClickListener() {		//点赞
			
			@Override
			public void onClick(View v) {
				
				// The dialog call passes true for praise here and false for criticism below,
				// together with this row's position, id and name.
				fragment.showDialog(true, position, studentList.get(position).getUserId(), studentList.get(position).getUserName());
			}
		});
		holder.critismLayout.setOnClickListener(new View.OnClickListener() {		//被踩
			
			@Override
			public void onClick(View v) {
				
				fragment.showDialog(false, position, studentList.get(position).getUserId(), studentList.get(position).getUserName());
			}
		});
		
		// Checkbox changes write straight into the model, so the choice outlives this freshly
		// inflated row.
		holder.selectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked){
					studentList.get(position).setSelected(true);
				}else{
					studentList.get(position).setSelected(false);
				}
				
			}
		});
		
		// The box is set from the model flag after the listener is attached, so these calls can
		// also pass through the listener into the model.
		holder.selectCheckbox.setChecked(false);
		if(studentList.get(position).isSelected()){
			holder.selectCheckbox.setChecked(true);
		}
		// Multi-select mode swaps the detail entry and both evaluation areas for the checkbox;
		// normal mode does the reverse.
		if(fragment.isEvaluateMuch){
			holder.selectCheckbox.setVisibility(View.VISIBLE);
			holder.contactEnter.setVisibility(View.GONE);
			holder.praiseLayout.setVisibility(View.GONE);
			holder.critismLayout.setVisibility(View.GONE);
		}else{
			holder.selectCheckbox.setVisibility(View.GONE);
			holder.contactEnter.setVisibility(View.VISIBLE);
			holder.praiseLayout.setVisibility(View.VISIBLE);
			holder.critismLayout.setVisibility(View.VISIBLE);
		}
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Only row 0 can launch the guide, and only while the fragment is visible and the
		// preference is still unset. The preference is cleared before posting, so later binds of
		// row 0 skip this even though getView runs many times.
		if(position == 0){
			if(mPrefs.getBoolean(IS_CONTACT_LIST_FIRST_SHOW, true) && fragment.isVisible()){
				mPrefs.edit().putBoolean(IS_CONTACT_LIST_FIRST_SHOW, false).commit();
				// Posted, so it runs after getView returns. The anchors are kept for showPop, which
				// shows the guide at once unless dismissPop has run by then.
				holder.praiseTotal.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The popup is created and both anchors saved even when popShowFlag is
						// false, so a later showPop still has something to show.
						mPopupWindow = PopupwindowUtil.createPopupwindow(context,
								R.drawable.popwindow_down_left, R.string.guide_praise);
						popRefView = holder.praiseTotal;
						popRefView2 = holder.praiseTxt;
						if(popShowFlag){
							showPop();
						}
					}
				}, 10);
				
			}
		}
		
		return convertView;
	}
	
	/**
	 * Shows the guide that dismissPop deferred or closed. Closing it by hand clears the anchor, so
	 * later calls do nothing, and opens the second guide, anchored at popRefView2.
	 */
	public void showPop(){
		// Does nothing until the posted runnable has created the popup, or once the first guide
		// has been closed by hand and its anchor cleared.
		if(mPopupWindow != null && popRefView != null){
			PopupwindowUtil.showPopup(mPopupWindow, 4, popRefView);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					popRefView = null;
					PopupwindowUtil.showPopupwindow(context, R.drawable.popwindow_up_right,
							R.string.guide_comment, 5, popRefView2);
				}
			});
		}
	}
	
	/**
	 * Closes any guide on screen without opening the second one, keeping it for showPop, and
	 * stops guides from being shown directly from then on.
	 */
	public void dismissPop(){
		popShowFlag = false;
		if(mPopupWindow !=null){
			// Order matters here. Dismissing with the listener still attached would clear
			// popRefView, and showPop could then never show the guide again.
			mPopupWindow.setOnDismissListener(null);
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Returns the first character of the trimmed string in upper case when it is a letter A to Z,
	 * otherwise "#". For example, "wang" gives W, while "3b" or a Chinese character gives #.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
			return sortStr;
		else
			return "#";
	}
	/**
	 * 视图容器类
	 * @ClassName: ViewHolder
	 */
	class ViewHolder {		
		LinearLayout layout;
		ImageView image;		
		TextView name;
		TextView alpha;
		TextView praise;
		TextView critism;
		ImageView praiseImage;
		TextView praiseTxt;
		ImageView critismImage;
		LinearLayout praiseLayout;
		LinearLayout critismLayout;
		TextView praiseTotal;
		TextView critiTotal;
		TextView alphaBlank;
		LinearLayout selectCheckLay;
		CheckBox selectCheckbox;
		LinearLayout contactEnter;
	}
	
}
