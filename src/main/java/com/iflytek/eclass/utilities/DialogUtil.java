/*
 * Builds the app's dialogs through static factory methods. Most of them set up a dialog class with
 * a title, button labels and click listeners, then return it without calling show(), so the caller
 * decides when it appears. The five-argument createChooseTimeDialog is different: it keeps the
 * deadline picker, its three wheels and its buttons in static fields. It fills the wheels with the
 * next 31 days, all 24 hours and all 60 minutes, and writes the chosen date and time into
 * TextViews the caller supplies. The static fields are shared by every call, so only one picker is
 * tracked at a time, and they are cleared when that picker is dismissed.
 */
package com.iflytek.eclass.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.ChooseClassAdapter;
import com.iflytek.eclass.adapters.HomeworkSelectAdapter;
import com.iflytek.eclass.adapters.SubjectAdapter;
import com.iflytek.eclass.views.dialogs.ChooseCancelDialog;
import com.iflytek.eclass.views.dialogs.ChooseClassDialog;
import com.iflytek.eclass.views.dialogs.ChooseContactDialog;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.ChooseMessageDialog;
import com.iflytek.eclass.views.dialogs.ChooseTimeDialog;
import com.iflytek.eclass.views.dialogs.ContactSuccessDialog;
import com.iflytek.eclass.views.dialogs.EditDialog;
import com.iflytek.eclass.views.dialogs.EditMultiLineDialog;
import com.iflytek.eclass.views.dialogs.EvaluateLoadingDialog;
import com.iflytek.eclass.views.dialogs.HomeworkOralBookDialog;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.views.dialogs.MenuChoosingDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.eclass.views.dialogs.MenuSelectDialog;
import com.iflytek.eclass.views.dialogs.SubjectDialog;
import com.iflytek.utilities.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class DialogUtil {

	/**
	 * The message becomes the dialog title, and the dialog is returned unshown; callers can close
	 * it later through cancelDialog.
	 */
	public static LoadingDialog createLoadingDialog(Context activity, String msg) {
		LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.setTitle(msg);
		return loadingDialog;
	}
	
	/**
	 * Does nothing for a null dialog or one that is not showing, so cleanup code can call it
	 * without checking state first.
	 */
	public static void cancelDialog(Dialog dlg){
		if(dlg!=null && dlg.isShowing()){
			dlg.dismiss();
		}
	}
	
	/**
	 * 二选一弹框
	
	 * @param context
	 * @param title 标题
	 * @param str1 按钮1内容
	 * @param str2 按钮2内容
	 * @param listener1 按钮1监听器
	 * @param listener2 按钮2监听器
	 * @return
	 */
	public static  ChooseDialog createChooseDialog(Context context, String title, String str1,String str2, OnClickListener listener1, OnClickListener listener2){
		// The left button gets str1 and listener1 and the right button gets str2 and listener2, so
		// argument order matches on-screen position.
		ChooseDialog dialog = new ChooseDialog(context);
		dialog.setTitle2(title);
		dialog.setButtonLeft(str1, listener1);
		dialog.setButtonRight(str2, listener2);
		return dialog;
	}
	
	/***
	 * 选择框
	
	 * @param context
	 * @param str1 按钮1
	 * @param str2 按钮2 
	 * @param str3 按钮3
	 * @param str4 按钮4
	 * @param listener1 
	 * @param listener2
	 * @param listener3
	 * @param listener4
	 * @param cancelListener
	 * @return 
	 */
	public static MenuChoosingDialog createMenuChoosingDialog(Context context,
			String str1, String str2, String str3, String str4,
			OnClickListener listener1, OnClickListener listener2,
			OnClickListener listener3, OnClickListener listener4, OnClickListener cancelListener) {
		// The four labels and listeners fill button slots 0 to 3 in order. The cancel listener
		// goes to the dialog's cancel button, not to a dialog OnCancelListener.
		MenuChoosingDialog menuChoosingDialog = new MenuChoosingDialog(context);
		menuChoosingDialog.setButton0(str1, listener1);
		menuChoosingDialog.setButton1(str2, listener2);
		menuChoosingDialog.setButton2(str3, listener3);
		menuChoosingDialog.setButton3(str4, listener4);
		menuChoosingDialog.setCancelButtonListener(cancelListener);
		return menuChoosingDialog;
	}
	
	/***
	 * 单选框
	
	 * @param context
	 * @param str1 按钮1
	 * @param str2 按钮2 
	 * @param listener1 
	 * @param listener2
	 * @param cancel
	 * @return 
	 */
	public static MenuDialog createMenuDialog(Context context, String str1,String str2, OnClickListener listener1, OnClickListener listener2, OnCancelListener cancel){
		MenuDialog menuDlg =  new MenuDialog(context); 
		menuDlg.setButton0(str1, listener1);
		menuDlg.setButton1(str2, listener2);
		// A listener is registered only when it is non-null, so passing null leaves MenuDialog's
		// own cancel behaviour in place.
		if(cancel!=null){
			menuDlg.setOnCancelListener(cancel);
		}
		return menuDlg;
	}
	
	public static MenuSelectDialog createMenuSelectDialog(Context context, String str1,String str2, String str3, String str4, OnClickListener listener){
		MenuSelectDialog menuDlg =  new MenuSelectDialog(context); 
		// One listener serves all four labels, so it must tell the buttons apart from the
		// arguments it receives.
		menuDlg.setText(str1, str2,str3,str4);
		menuDlg.setButtonListener(listener);
		return menuDlg;
	}
	
	public static EditDialog createEditDialog(Context context, String title, String str1,String str2, OnClickListener listener1, OnClickListener listener2){
		// Delegates with a null cancel listener, so both overloads build the dialog the same way.
		return createEditDialog(context, title, str1, str2, listener1, listener2, null);
	}
	
	public static EditDialog createEditDialog(Context context, String title, String str1,String str2, OnClickListener listener1, OnClickListener listener2, OnCancelListener cancelListener){
		EditDialog editDialog = new EditDialog(context);
		editDialog.setTitle(title);
		editDialog.setButtonLeft(str1, listener1);
		editDialog.setButtonRight(str2, listener2);
		// Unlike createMenuDialog and createEditMultiLineDialog, this registers the listener even
		// when it is null, as it is when reached through the six-argument overload.
		editDialog.setOnCancelListener(cancelListener);
		return editDialog;
	}
	
	/***
	 * 创建底部选择的dialog
	
	 * @param context
	 * @param listener1
	 * @param listener2
	 * @param listener3
	 * @param index
	 * @return 
	 */
	public static ChooseCancelDialog createChooseCancelDialog(Context context, OnClickListener listener1,OnClickListener listener2,OnClickListener listener3, int index){
		ChooseCancelDialog ccd = new ChooseCancelDialog(context);
		ccd.setItem1ClickListener(listener1);
		ccd.setItem2ClickListener(listener2);
		ccd.setItem3ClickListener(listener3);
		// The index is handed to the dialog unchanged, after the three item listeners are set.
		ccd.setIndex(index);
		return ccd;
	}
	
	public static ChooseMessageDialog createChooseMsgDialog(Context context, OnClickListener listener1,OnClickListener listener2,OnClickListener listener3){
		ChooseMessageDialog cmd = new ChooseMessageDialog(context);
		cmd.setItem1ClickListener(listener1);
		cmd.setItem2ClickListener(listener2);
		cmd.setItem3ClickListener(listener3);
		return cmd;
	}
	
	/***
	 * 评价选择二选一弹框
	
	 * @param context
	 * @param listener1
	 * @param listener2
	 * @param id
	 * @return 
	 */
	public static ChooseContactDialog createChooseContactDialog(Context context, OnClickListener listener1,OnClickListener listener2,String id){
		// The id goes to the constructor, so it is fixed for the life of this dialog; the two
		// listeners are attached afterwards.
		ChooseContactDialog ccd = new ChooseContactDialog(context, id);
		ccd.setItem1ClickListener(listener1);
		ccd.setItem2ClickListener(listener2);
		return ccd;
	}
	
	/**
	 * These buttons are public so other code can reach the picker's confirm and cancel buttons
	 * while it is open. Both are set to null when the picker is dismissed.
	 */
	public static Button chooseTimeBtn;
	public static Button chooseTimeCancelBtn;
	/**
	 * Holds the current deadline picker; onDismiss compares against it before clearing the shared
	 * state.
	 */
	private static Dialog chooseTimeDialog;
	private static WheelView datePickView;
	private static WheelView hourPickView;
	private static WheelView minPickView;
	
	private static Calendar calendar;
	private static SimpleDateFormat dtformat;
	/**
	 * These are parallel arrays of DEADLINEDAYS entries, where index i means i days after today.
	 * dates holds the wheel labels in "MM.dd E" form, datesStr holds "MM-dd", and selectedDateStr
	 * holds the "yyyy-MM-dd" text written out on confirm.
	 */
	private static String[] dates;
	private static String[] datesStr;
	private static String[] selectedDateStr;
	
	/**
	 * With 31 entries, index 0 is today and index 30 is 30 days ahead.
	 */
	private static final int DEADLINEDAYS = 31;  // 可选择的天数（从今天起）
	private static String[] hours;
	private static String[] minites;
	private static Context chooseTimeContext;
	/**
	 * Copy of the flag passed in the latest createChooseTimeDialog call.
	 */
	private static boolean cancelBtnFalg;
	
	/**
	 * context must be an Activity, because the window position is read from its WindowManager.
	 * date and time receive the result, and container is made visible on confirm.
	 */
	public static void createChooseTimeDialog(final Context context,final LinearLayout container,final TextView date,final TextView time,boolean cancelBtnFalg) {
		DialogUtil.cancelBtnFalg = cancelBtnFalg;
		chooseTimeDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		chooseTimeDialog.setContentView(R.layout.homework_choose_deadline_two);
		chooseTimeCancelBtn = (Button) chooseTimeDialog.findViewById(R.id.cancel_btn);
		// When the flag is set, cancel empties date and sets time to the homework_arrange_no_time
		// text. Otherwise the button is made unclickable and given another background.
		if(cancelBtnFalg){
			chooseTimeCancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					date.setText("");
					time.setText(context.getResources().getString(R.string.homework_arrange_no_time));
					chooseTimeDialog.cancel();
				}
			});
		}else{
			chooseTimeCancelBtn.setClickable(false);
			chooseTimeCancelBtn.setBackgroundResource(R.drawable.bg_camera_cancel_selector);
		}
		// Touching outside the dialog or pressing back also dismisses it, which runs the same
		// onDismiss cleanup as the buttons.
		chooseTimeDialog.setCanceledOnTouchOutside(true);
		chooseTimeDialog.setCancelable(true);
		chooseTimeDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A picker built later overwrites these statics, and an earlier picker may finish
				// dismissing after that. The identity check stops that late dismissal from wiping
				// the newer picker's references.
				if (chooseTimeDialog == dialog) {
					chooseTimeContext = null;
					chooseTimeDialog = null;
					datePickView = null;
					hourPickView = null;
					minPickView = null;
					chooseTimeBtn = null;
					chooseTimeCancelBtn = null;
				}
			}
		});
		
		datePickView = (WheelView) chooseTimeDialog.findViewById(R.id.date);
		hourPickView = (WheelView) chooseTimeDialog.findViewById(R.id.hour);
		minPickView = (WheelView) chooseTimeDialog.findViewById(R.id.min);
		chooseTimeBtn = (Button) chooseTimeDialog.findViewById(R.id.ok_btn);
		chooseTimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				container.setVisibility(View.VISIBLE);
				// 使用所选日期自身的年份，跨年时也正确
				date.setText(selectedDateStr[datePickView.getSeletedIndex()]);
				// Wheel items are two-digit strings, so the result is always "HH:mm", for example
				// "22:00" with the defaults.
				time.setText(hourPickView.getSeletedItem() + ":" + minPickView.getSeletedItem());
				
				chooseTimeDialog.dismiss();
			}
		});
		
		// A new Calendar starts at the current moment, and the loop below moves it forward in
		// place.
		calendar = Calendar.getInstance();
		dates = new String[DEADLINEDAYS];
		datesStr = new String[DEADLINEDAYS];
		selectedDateStr = new String[DEADLINEDAYS];
		hours = new String[24];
		minites = new String[60];
		dtformat = new SimpleDateFormat("MM.dd E");
		SimpleDateFormat dtformat2 = new SimpleDateFormat("MM-dd");
		SimpleDateFormat dtformat3 = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < DEADLINEDAYS; i++) {
			// Adds 0 on the first pass and 1 on each later pass, so calendar holds today + i for
			// each i. Calendar handles month and year rollover, for example Dec 31 + 1 = Jan 01.
			calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
			dates[i] = dtformat.format(calendar.getTime());
			datesStr[i] = dtformat2.format(calendar.getTime());
			selectedDateStr[i] = dtformat3.format(calendar.getTime());
		}
		for(int i = 0; i < 24; i++){
			// Pads single digits with a zero, so 7 becomes "07" while 15 stays "15"; minutes use
			// the same padding.
			hours[i] = (i<10?"0":"")+i+"";
		}
		for(int i = 0; i < 60; i++){
			minites[i] = (i<10?"0":"")+i+"";
		}
		
		// The date wheel starts at index 0, which is today.
		datePickView.iPos = 0;
		datePickView.setSeletion(0);
		datePickView.setItems(Arrays.asList(dates));
		
		// "22" sits at index 22, so the hour wheel starts at 22 and the default deadline is 22:00
		// today.
		int hourIndex = Arrays.asList(hours).indexOf(""+22);
		hourPickView.iPos = hourIndex;
		hourPickView.setSeletion(hourIndex);
		hourPickView.setItems(Arrays.asList(hours));
		
		// ""+(0)+0 concatenates to "00", which is found at index 0, so the minute wheel starts at
		// 00.
		int minIndex = Arrays.asList(minites).indexOf(""+(0)+0);
		minPickView.iPos = minIndex;
		minPickView.setSeletion(minIndex);
		minPickView.setItems(Arrays.asList(minites));
		
		
		
		// Kept only while the picker is open; onDismiss sets it back to null.
		chooseTimeContext = context;
		Window window = chooseTimeDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets y to the full display height, width to MATCH_PARENT and height to WRAP_CONTENT,
		// with the main_menu_animstyle animation; onWindowAttributesChanged applies these params.
		wl.y = ((Activity)chooseTimeContext).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		chooseTimeDialog.onWindowAttributesChanged(wl);
	}

	public static ChooseTimeDialog createChooseTimeDialog(Context context,
			OnClickListener leftListener, OnClickListener rightListener,
			boolean hasRemember, String dateTime, int repeatType,
			int alarmDays, boolean showDatePicker) {
		// Every setting is fixed by the constructor; only the two button listeners are attached
		// afterwards.
		ChooseTimeDialog dialog = new ChooseTimeDialog(context, hasRemember,
				dateTime, repeatType,alarmDays, showDatePicker);
		dialog.setButtonLeftListener(leftListener);
		dialog.setButtonRightListener(rightListener);
		return dialog;
	}
	
	/***
	 * 选择班级对话框
	
	 * @param context
	 * @param adapter
	 * @param listener1
	 * @param listener2
	 * @return 
	 */
	public static ChooseClassDialog createChooseClassDialog(Context context, ChooseClassAdapter adapter,OnClickListener listener1,OnClickListener listener2){
		// The adapter supplies the class list; listener1 goes to the left button and listener2 to
		// the right.
		ChooseClassDialog dialog = new ChooseClassDialog(context,adapter);
		dialog.setButtonLeftClickListener(listener1);
		dialog.setButtonRightClickListener(listener2);
		return dialog;
	}
	
	/***
	 * 备课本选择对话框
	
	 * @param context
	 * @param adapter
	 * @return 
	 */
	public static SubjectDialog createSubjectDialog(Context context, SubjectAdapter adapter){
		// Only the adapter is wired here; no listeners are attached.
		SubjectDialog dialog = new SubjectDialog(context,adapter);
		return dialog;
	}
	
	/***
	 * 评价等待对话框
	
	 * @param activity
	 * @param msg
	 * @return 
	 */
	public static EvaluateLoadingDialog createEvaluateLoadingDialog(Context activity, String msg) {
		// Same shape as createLoadingDialog, but builds an EvaluateLoadingDialog.
		EvaluateLoadingDialog loadingDialog = new EvaluateLoadingDialog(activity);
		loadingDialog.setTitle(msg);
		return loadingDialog;
	}
	
	/***
	 * 多行文本输入对话框
	
	 * @param context
	 * @return 
	 */
	public static EditMultiLineDialog createEditMultiLineDialog(Context context, String title, String str1,String str2, OnClickListener listener1, OnClickListener listener2, OnCancelListener cancelListener){
		EditMultiLineDialog editDialog = new EditMultiLineDialog(context);
		editDialog.setTitle(title);
		editDialog.setButtonLeft(str1, listener1);
		editDialog.setButtonRight(str2, listener2);
		// A null listener leaves the dialog's own cancel handling untouched, as in
		// createMenuDialog.
		if(cancelListener!=null){
			editDialog.setOnCancelListener(cancelListener);
		}
		return editDialog;
	}
	
	/**
	 * 联系成功对话框
	
	 * @param context
	 * @param listener1
	 * @param listener2
	 * @return 
	 */
	public static ContactSuccessDialog createContSuccessDialog(Context context, OnClickListener listener1,OnClickListener listener2){
		ContactSuccessDialog ccd = new ContactSuccessDialog(context);
		// listener1 goes to the close button and listener2 to the share button.
		ccd.setButtonClose(listener1);
		ccd.setButtonShare(listener2);
		return ccd;
	}
	
	public static HomeworkOralBookDialog createBookSelectDialog(Context context, HomeworkSelectAdapter adapter ,OnClickListener listener1,OnClickListener listener2,OnClickListener listener3,OnClickListener listener4,OnClickListener listener5){
		// The five listeners are attached in order to the close, confirm, grade, volume and
		// edition buttons.
		HomeworkOralBookDialog dialog = new HomeworkOralBookDialog(context, adapter);
		dialog.setButtonClose(listener1);
		dialog.setButtonSure(listener2);
		dialog.setButtonGrade(listener3);
		dialog.setButtonVolume(listener4);
		dialog.setButtonEdition(listener5);
		return dialog;
	}
	
}
