/*
 * Drives a three-step textbook picker dialog in which a grade is chosen first, then a volume, then
 * an edition. showBook builds the five dialog button listeners and hands them to showBookSelect,
 * which recreates the dialog over the shared selectData list and loads the grade rows. Each row
 * tap in myClickListener records that level's code and name and asks getGradeData for the next
 * level. getGradeData sends the curr* codes as filters and refills selectData in place when the
 * reply arrives. bookDialog is null until showBook runs, so the listeners and getGradeData depend
 * on it having been called.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.HomeworkSelectAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.HomeworkCategoryValueModel;
import com.iflytek.eclass.models.HomeworkSelectModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.dialogs.HomeworkOralBookDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BookSelectUtil {
	/**
	 * Used to build the dialog and adapter, read string resources and show toasts.
	 */
	private Context mContext;
	/**
	 * Supplies the HTTP client used by getGradeData.
	 */
	private EClassApplication app;
	
	/**
	 * Replaced on every showBookSelect call; the earlier instance is cancelled first.
	 */
	private HomeworkOralBookDialog bookDialog;
	/**
	 * The one list object behind the dialog's adapter; rows of whichever level is on screen are
	 * copied into it, and it is never reassigned.
	 */
	private ArrayList<HomeworkCategoryValueModel> selectData = new ArrayList<HomeworkCategoryValueModel>();
	
	/**
	 * The last reply rows for each level, replaced by each matching response.
	 */
	private ArrayList<HomeworkCategoryValueModel> dataSelectByVolumn = new ArrayList<HomeworkCategoryValueModel>();
	private ArrayList<HomeworkCategoryValueModel> dataSelectByGrade = new ArrayList<HomeworkCategoryValueModel>();
	private ArrayList<HomeworkCategoryValueModel> dataSelectByVersion = new ArrayList<HomeworkCategoryValueModel>();

	/**
	 * Codes sent as request filters; an empty value leaves that filter out of the request.
	 */
	String currVolumn = "";
	String currGrade = "";
	String currVersion = "";

	/**
	 * Copies of the picked codes, set together with the curr* fields on a row tap and cleared when
	 * the done button accepts.
	 */
	String volumnCode = "";
	String gradeCode = "";
	String versionCode = "";

	//初始选中的类型内容
	public String volContent = "全册别";
	/**
	 * Row names equal to these values start out selected when a level loads; gradContent is empty,
	 * so no grade row is pre-marked unless a caller sets it.
	 */
	public String gradContent = "";
	public String verContent = "全版本";

	public BookSelectUtil(Context mContext, EClassApplication app) {
		this.mContext = mContext;
		this.app = app;
	}

	/**
	 * The adapter wraps selectData itself, so later refills of that list show up after
	 * notifyDataSetChanged. The item listener is attached only after the new dialog exists, and
	 * the grade level is requested last.
	 */
	private void showBookSelect(OnClickListener cancleListener, OnClickListener doneListener, OnClickListener gradeListener, OnClickListener volumeListener, OnClickListener editionListener){
		HomeworkSelectAdapter homeworkSelectAdapter = new HomeworkSelectAdapter(mContext, selectData);
		DialogUtil.cancelDialog(bookDialog);
		bookDialog = DialogUtil.createBookSelectDialog(mContext, homeworkSelectAdapter, cancleListener, doneListener, gradeListener, volumeListener, editionListener);
		bookDialog.show();
		bookDialog.getBookList().setOnItemClickListener(myClickListener);
		getGradeData("grade");
	}

	/**
	 * A tab still showing its default label (the grade, volume or edition string resource) counts
	 * as not chosen. click1 dismisses, click2 validates before closing, and click3 to click5
	 * switch tabs.
	 */
	public void showBook(){
		OnClickListener click1 = new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		OnClickListener click2= new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The checks run in step order, so only the first missing choice is reported.
				if (bookDialog.getGradeBtn().getText().toString().equals(mContext.getResources().getString(R.string.grade))) {
					ToastUtil.showNoticeToast(mContext, "您还没有选择年级信息");
				} else if (bookDialog.getVolumeBtn().getText().toString().equals(mContext.getResources().getString(R.string.volume))) {
					ToastUtil.showNoticeToast(mContext, "您还没有选择册别信息");
				} else if (bookDialog.getEditionBtn().getText().toString().equals(mContext.getResources().getString(R.string.edition))) {
					ToastUtil.showNoticeToast(mContext, "您还没有选择版本信息");
				} else {
					gradeCode = "";
					versionCode = "";
					volumnCode = "";
					dialog.dismiss();
				}
				
			}
		};
		OnClickListener click3= new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopening a grade tab that already holds a pick clears all three filters, so the
				// grade request goes out unfiltered and later picks no longer narrow it.
				if (!bookDialog.getGradeBtn().getText().toString().equals(mContext.getResources().getString(R.string.grade))) {
					currGrade = currVolumn = currVersion = "";
				}
				// Reloads unless the list already shows grade rows; a list of zero or one row
				// always reloads.
				if (selectData.size() <= 1 || !selectData.get(0).getSelectEnum().equals(SelectEnum.GRADE)) {
					getGradeData("grade");
					bookDialog.setTabColor(bookDialog.getGradeBtn());
				}
			}
		};
		OnClickListener click4= new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopening volume drops the volume and edition filters but keeps the grade
				// filter.
				if (!bookDialog.getVolumeBtn().getText().toString().equals(mContext.getResources().getString(R.string.volume))) {
					currVolumn = currVersion = "";
				}
				if (selectData.size() <= 1 || !selectData.get(0).getSelectEnum().equals(SelectEnum.VOLUMN)) {
					// Volumes are only fetched after a grade is picked; otherwise a notice toast
					// is shown and the tab stays as it was.
					if (bookDialog.getGradeBtn().getText().toString().equals(mContext.getResources().getString(R.string.grade))) {
						ToastUtil.showNoticeToast(mContext, "请先选择年级信息");
					} else {
						getGradeData("volumn");
						bookDialog.setTabColor(bookDialog.getVolumeBtn());						
					}
				}
			}
		};
		OnClickListener click5= new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopening edition drops only the edition filter.
				if (!bookDialog.getEditionBtn().getText().toString().equals(mContext.getResources().getString(R.string.edition))) {
					currVersion = "";
				}
				if (selectData.size() <= 1 || !selectData.get(0).getSelectEnum().equals(SelectEnum.VERSION)) {
					if (bookDialog.getGradeBtn().getText().toString().equals(mContext.getResources().getString(R.string.grade))) {
						ToastUtil.showNoticeToast(mContext, "请先选择年级信息");
					} else {
						if (bookDialog.getVolumeBtn().getText().toString().equals(mContext.getResources().getString(R.string.volume))) {
							ToastUtil.showNoticeToast(mContext, "请先选择册别信息");
							// Stops before the fetch and the tab switch when no volume has been
							// picked yet.
							return;
						}
						getGradeData("edition");
						bookDialog.setTabColor(bookDialog.getEditionBtn());
					}
				}
				
			}
		};
		showBookSelect(click1,click2,click3,click4,click5);
	}

	//列表中条目点击
	public OnItemClickListener myClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Walks every row so that exactly the tapped row ends up selected and all others are
			// cleared.
			for (int i = 0; i < selectData.size(); i++) {
				if ( i== position) {
					if (selectData.get(position).getSelectEnum().equals(SelectEnum.GRADE)) {
						currGrade = selectData.get(position).getCode();
						gradeCode = currGrade;
						gradContent = selectData.get(position).getName();
						// Compares against the button label before it is overwritten below;
						// tapping the grade already shown skips the refetch. The request is
						// asynchronous, so this loop finishes on the current rows.
						if (!bookDialog.getGradeBtn().getText().toString().equals(selectData.get(position).getName())) {
							getGradeData("volumn");
						}
						// Then moves the highlight to the volume tab and makes it clickable.
						bookDialog.getGradeBtn().setText(selectData.get(position).getName());
						bookDialog.setTabColor(bookDialog.getVolumeBtn());
						bookDialog.getVolumeBtn().setClickable(true);
					} else if(selectData.get(position).getSelectEnum().equals(SelectEnum.VERSION)) {
						// Edition is the last step, so no further level is requested.
						currVersion = selectData.get(position).getCode();
						versionCode = currVersion;
						bookDialog.getEditionBtn().setText(selectData.get(position).getName());
						verContent = selectData.get(position).getName();
					} else {
						// Any row not tagged grade or edition is handled as a volume.
						currVolumn = selectData.get(position).getCode();
						volumnCode = currVolumn;
						volContent = selectData.get(position).getName();
						// As with grade, the edition list is refetched only when the tapped volume
						// differs from the label shown.
						if (!bookDialog.getVolumeBtn().getText().toString().equals(selectData.get(position).getName())) {
							getGradeData("edition");
						}
						bookDialog.getVolumeBtn().setText(selectData.get(position).getName());
						bookDialog.setTabColor(bookDialog.getEditionBtn());
						bookDialog.getEditionBtn().setClickable(true);
					}
					selectData.get(i).setSelect(true);
				} else {
					selectData.get(i).setSelect(false);
				}
			}
			bookDialog.getmAdapter().notifyDataSetChanged();
		}
	};

	//网络请求服务器获取课本信息
	private void getGradeData(final String type) {
		// For example, after a grade code G and a volume code V are picked, requesting "edition"
		// sends key=edition, volumn=V and grade=G.
		RequestParams params = new RequestParams();
		params.add("key", type);
		if (!"".equals(currVolumn)) {
			params.add("volumn", currVolumn);
		}
		if (!"".equals(currVersion)) {
			params.add("edition", currVersion);
		}
		if (!"".equals(currGrade)) {
			params.add("grade", currGrade);
		}
		
		// Every level is requested from the same method with fixed query parameters; only key and
		// the filters change.
		String url = UrlConfig.BaseConfig
				+ "&method=jx.category.list&subject=03";
		app.getClient().get(
				mContext,
				url,
				params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							Gson gson = new GsonBuilder()
									.setDateFormat("yyyy-MM-dd HH:mm:ss")
									.create();
							Type type1 = new TypeToken<HomeworkSelectModel>() {
							}.getType();
							HomeworkSelectModel requestModel = gson.fromJson(
									response, type1);
							// The adapter was built on this same list object, so it is cleared and
							// refilled in place rather than replaced. A response that fails to
							// parse or carries no data stops before this line, so the previous
							// list stays on screen.
							if (requestModel == null || requestModel.getData() == null) {
								return;
							}
							selectData.clear();
							HomeworkCategoryValueModel valueModel = new HomeworkCategoryValueModel();
							valueModel.setSelect(true);
							// "grade" and "volumn" are matched by name; any other type, including
							// "edition", is handled as the edition level.
							if (type.equals("grade")) {
								dataSelectByGrade =  requestModel.getData();
								for (int i = 0; i < dataSelectByGrade.size(); i++) {
									// The level tag tells myClickListener which step a tapped row
									// belongs to.
									dataSelectByGrade.get(i).setSelectEnum(SelectEnum.GRADE);
									if (dataSelectByGrade.get(i).getName().equals(gradContent)) {
										dataSelectByGrade.get(i).setSelect(true);
									} else {
										dataSelectByGrade.get(i).setSelect(false);
									}
								}
								selectData.addAll(dataSelectByGrade);
								// A reply with zero or one row still replaces the list but also
								// shows a notice toast.
								if (selectData.size() <= 1) {
									ToastUtil.showNoticeToast(mContext, mContext.getResources().getString(R.string.select_nor_grade));
								}
							} else if (type.equals("volumn")){
								dataSelectByVolumn = requestModel.getData();
								for (int i = 0; i < dataSelectByVolumn.size(); i++) {
									dataSelectByVolumn.get(i).setSelectEnum(SelectEnum.VOLUMN);
									if (dataSelectByVolumn.get(i).getName().equals(volContent)) {
										dataSelectByVolumn.get(i).setSelect(true);
									} else {
										dataSelectByVolumn.get(i).setSelect(false);
									}
								}
								selectData.addAll(dataSelectByVolumn);
								if (selectData.size() <= 1) {
									ToastUtil.showNoticeToast(mContext, mContext.getResources().getString(R.string.select_nor_volume));
								}
							} else {
								dataSelectByVersion = requestModel.getData();
								for (int i = 0; i < dataSelectByVersion.size(); i++) {
									dataSelectByVersion.get(i).setSelectEnum(SelectEnum.VERSION);
									if (dataSelectByVersion.get(i).getName().equals(verContent)) {
										dataSelectByVersion.get(i).setSelect(true);
									} else {
										dataSelectByVersion.get(i).setSelect(false);
									}
								}
								selectData.addAll(dataSelectByVersion);
								if (selectData.size() <= 1) {
									ToastUtil.showNoticeToast(mContext, mContext.getResources().getString(R.string.select_nor_version));
								}
							}
							// The list view is resized for the new rows before the adapter is told
							// to redraw.
							ListUtils.setListViewHeightBasedOnChildren(bookDialog.getBookList(),4);
							bookDialog.getmAdapter().notifyDataSetChanged();
						} catch (Exception e) {
							// Any parse or update error is printed and dropped, so the callback
							// never throws.
							e.printStackTrace();
						}
					}

					// Failed requests leave the current rows and state untouched.
					@Override
					public void onFailure(int statusCode, Throwable arg1) {
					}
				});
	}
	
	//getter && setter
	public void setVolContent(String volContent) {
		this.volContent = volContent;
	}

	public void setGradContent(String gradContent) {
		this.gradContent = gradContent;
	}

	public void setVerContent(String verContent) {
		this.verContent = verContent;
	}

	public HomeworkOralBookDialog getBookDialog() {
		return bookDialog;
	}
	
	public String getCurrVolumn() {
		return currVolumn;
	}

	/**
	 * Values set here are sent as filters by the next getGradeData call, including the grade
	 * request made when the dialog opens.
	 */
	public void setCurrVolumn(String currVolumn) {
		this.currVolumn = currVolumn;
	}

	public String getCurrGrade() {
		return currGrade;
	}

	public void setCurrGrade(String currGrade) {
		this.currGrade = currGrade;
	}

	public String getCurrVersion() {
		return currVersion;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}
}
